/*
 * Describes one list entry as text fields (a name and subname, sync, unsync and refresh URLs, a
 * download link, a logo URL, two excerpts, a last-sync value and a synced value) plus an
 * is-on-server flag. Each accessor reads or writes only its own field, with no checks or
 * conversion.
 */
package com.eldaro.pojo;

/**
 * Every field except isOnServer has package access, so classes in com.eldaro.pojo can read and
 * write them without the setters.
 */
public class ValDeviceList {
    String name;
    String unsync_url;
    String sync_url;
    String refresh_url;
    /**
     * last_sync is stored as given, and nothing here parses it as a time.
     */
    String last_sync;
    String download_link;
    String excerpt;
    String extra_excerpt;
    String subname;
    String logo_url;
    /**
     * synced is text rather than a boolean, so whatever string was set is returned unchanged, and
     * any yes/no meaning has to be read by the caller.
     */
    String synced;
    /**
     * Unlike the Boolean flags in the other response classes, this is a primitive boolean: it is
     * false until setIsOnServer(true) and can never be null.
     */
    private boolean isOnServer = false;

    public String getName() {
        return name;
    }

    public String getUnsync_url() {
        return unsync_url;
    }

    public void setUnsync_url(String unsync_url) {
        this.unsync_url = unsync_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSync_url() {
        return sync_url;
    }

    public void setSync_url(String sync_url) {
        this.sync_url = sync_url;
    }

    public String getRefresh_url() {
        return refresh_url;
    }

    public void setRefresh_url(String refresh_url) {
        this.refresh_url = refresh_url;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getExtra_excerpt() {
        return extra_excerpt;
    }

    public void setExtra_excerpt(String extra_excerpt) {
        this.extra_excerpt = extra_excerpt;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getSynced() {
        return synced;
    }

    public void setSynced(String synced) {
        this.synced = synced;
    }

    public void setIsOnServer(boolean isOnServer) {
        this.isOnServer = isOnServer;
    }

    public boolean getIsOnServer() {
        return isOnServer;
    }

    public String getLast_sync() {
        return last_sync;
    }

    public void setLast_sync(String last_sync) {
        this.last_sync = last_sync;
    }
}
