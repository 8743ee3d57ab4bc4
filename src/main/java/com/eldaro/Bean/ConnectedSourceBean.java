package com.eldaro.Bean;

/**
 * One source connected through Human API: its Human API id and the name shown in the source
 * lists (e.g. "Fitbit", or the organization name of a medical source).
 */
public class ConnectedSourceBean {

    private String id;
    private String source;

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
