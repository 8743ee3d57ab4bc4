package com.dorvirio.sample;

import java.util.Date;

/**
 * One Gimbal place event (entering or leaving a beacon place) as kept in the event history of
 * AppService and AppOreoService: the place id, the kind of event, the place name and its time.
 */
public class GimbalEvent {

    public enum TYPE {
        PLACE_ENTER, PLACE_EXIT
    }

    private String id;
    private TYPE type;
    private String title;
    private Date date;

    public GimbalEvent(String id, TYPE type, String title, Date date) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public TYPE getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }
}
