package com.eldaro.pojo;

/**
 * Marks one calendar day that has an appointment. Appointment stores it in the calendar's extra
 * data under the day's "yyyy-MM-dd" text, and CalandroidCustomAdapter colours that day's cell.
 */
public class DayDetailModel {

    boolean havingAppointment;
    int id;
    /** The reply's appointment_date, sent back as the date of the getappointments request. */
    String dateTime;

    public boolean isHavingAppointment() {
        return havingAppointment;
    }

    public void setHavingAppointment(boolean havingAppointment) {
        this.havingAppointment = havingAppointment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
