package com.eldaro.Bean;

/**
 * One entry of a connected person's "sharing_details": the name of what the person shares with
 * the user and the url that shows it.
 */
public class PeopleConnectedSharingBean {
    String name;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
