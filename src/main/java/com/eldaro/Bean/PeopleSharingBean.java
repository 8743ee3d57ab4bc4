package com.eldaro.Bean;

/**
 * One sharing type from the "sharingdetails" response. status is 1 while the user shares this type
 * with the follower; type is the id sent back as "share_type" when it is switched.
 */
public class PeopleSharingBean {
    int status;
    int type;
    String name;
    String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
