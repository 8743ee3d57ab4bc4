/*
 * Serializable record of one immunization taken by a user: a row id, user id, immunization id,
 * date, time, status, type and checkup name. All fields are Strings, so default serialization
 * covers the object.
 */
package com.eldaro.pojo;

import java.io.Serializable;

public class ImmunizationList  implements Serializable {

    String id;
    /**
     * id is this record's own identifier, while immunization_id names the immunization; the two
     * are separate values.
     */
    String user_id;

    String immunization_id;
    /**
     * Date and time are kept as separate strings; a caller must join them to get a full moment.
     */
    String taking_date;
    String taking_time;
    /**
     * The status is free text with no value range enforced here.
     */
    String status;
    String immunization_type;
    String checkup_name;

    public String getCheckup_name() {
        return checkup_name;
    }

    public void setCheckup_name(String checkup_name) {
        this.checkup_name = checkup_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getImmunization_id() {
        return immunization_id;
    }

    public void setImmunization_id(String immunization_id) {
        this.immunization_id = immunization_id;
    }

    public String getTaking_date() {
        return taking_date;
    }

    public void setTaking_date(String taking_date) {
        this.taking_date = taking_date;
    }

    public String getTaking_time() {
        return taking_time;
    }

    public void setTaking_time(String taking_time) {
        this.taking_time = taking_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImmunization_type() {
        return immunization_type;
    }

    public void setImmunization_type(String immunization_type) {
        this.immunization_type = immunization_type;
    }

}
