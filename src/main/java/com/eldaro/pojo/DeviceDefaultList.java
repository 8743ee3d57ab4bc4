/*
 * Record of one device's identifiers and name with four integer default settings, all in public
 * fields. clone builds a separate copy through the package-private full constructor.
 */
package com.eldaro.pojo;

public class DeviceDefaultList {

    public  String id;
    public String DeviceType;
    public String DeviceToken;
    public String RegistrationID;
    public String DeviceName;
    /**
     * The four default settings are ints, so an unset value reads as 0.
     */
    public int  beacon_default;
    public int geofence_default;
    public int kit_default;
    public int fit_default;

    public DeviceDefaultList()
    {
    }

    DeviceDefaultList(String id, String DeviceType, String DeviceToken, String RegistrationID, String DeviceName, int beacon_default, int geofence_default, int kit_default, int fit_default)
    {
        this.id = id;
        this.DeviceType=DeviceType;
        this.DeviceToken=DeviceToken;
        this.RegistrationID=RegistrationID;
        this.DeviceName=DeviceName;
        this.beacon_default=beacon_default;
        this.geofence_default=geofence_default;
        this.kit_default=kit_default;
        this.fit_default=fit_default;
    }

    /**
     * Overrides Object.clone with a narrower return type without implementing Cloneable or calling
     * super.clone. It copies every field: the ints by value, and the strings by reference, which
     * is harmless because String is immutable.
     */
    @Override
    public DeviceDefaultList clone()
    {
        return new DeviceDefaultList(id,DeviceType,DeviceToken,RegistrationID,DeviceName,beacon_default,geofence_default,kit_default,fit_default);
    }
}
