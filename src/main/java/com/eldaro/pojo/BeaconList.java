/*
 * Record for one beacon entry: title, description, status, factory id, id, beacon id and caregiver
 * total, all kept as strings. The fields are package-private, so code in the same package can read
 * or write them without the accessors.
 */
package com.eldaro.pojo;

public class BeaconList {

    String beacon_title;
    String beacon_desc;
    String beacon_status;
    String factory_id;
    String id;
    /**
     * The total is stored as text; a caller must parse it before doing arithmetic.
     */
    String total_caregiver;

    public String getTotal_caregiver() {
        return total_caregiver;
    }

    public void setTotal_caregiver(String total_caregiver) {
        this.total_caregiver = total_caregiver;
    }

    public String getFactory_id() {
        return factory_id;
    }

    public void setFactory_id(String factory_id) {
        this.factory_id = factory_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBeacon_id() {
        return beacon_id;
    }

    public void setBeacon_id(String beacon_id) {
        this.beacon_id = beacon_id;
    }

    /**
     * Declared after its accessors, but it belongs to the same set of fields as the ones above.
     */
    String beacon_id;

    public String getBeacon_title() {
        return beacon_title;
    }

    public void setBeacon_title(String beacon_title) {
        this.beacon_title = beacon_title;
    }

    public String getBeacon_desc() {
        return beacon_desc;
    }

    public void setBeacon_desc(String beacon_desc) {
        this.beacon_desc = beacon_desc;
    }

    public String getBeacon_status() {
        return beacon_status;
    }

    public void setBeacon_status(String beacon_status) {
        this.beacon_status = beacon_status;
    }
}
