/*
 * Stores one height reading as a Realm row keyed by a required string id. It holds the owning
 * userId, the height as a double with its unit in a separate string, and how and from where the
 * reading was created. It also keeps a long creation time and the record date and time as strings.
 * The fields are public, and only the realmGet$/realmSet$ methods of
 * HeightTableRealmProxyInterface wrap them, each reading or writing one field.
 */
package com.eldaro.Bean;

import io.realm.HeightTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class HeightTable  extends RealmObject implements HeightTableRealmProxyInterface {


    @PrimaryKey
    @Required
    public String id;
    public String userId;
    /**
     * The number alone carries no unit; read unit alongside it.
     */
    public double height;
    public String createdType;
    public long creationDate;
    public String recordDate;
    public String recordTime;
    public String source;
    public String unit;

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String value) {
        this.id = value;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }

    public long realmGet$creationDate() {
        return creationDate;
    }

    public void realmSet$creationDate(long value) {
        this.creationDate = value;
    }

    public String realmGet$recordDate() {
        return recordDate;
    }

    public void realmSet$recordDate(String value) {
        this.recordDate = value;
    }

    public String realmGet$recordTime() {
        return recordTime;
    }

    public void realmSet$recordTime(String value) {
        this.recordTime = value;
    }

    public String realmGet$createdType() {
        return createdType;
    }

    public void realmSet$createdType(String value) {
        this.createdType = value;
    }

    public double realmGet$height() {
        return height;
    }

    public void realmSet$height(double value) {
        this.height = value;
    }

    public String realmGet$unit() {
        return unit;
    }

    public void realmSet$unit(String value) {
        this.unit = value;
    }

    public String realmGet$source() {
        return source;
    }

    public void realmSet$source(String value) {
        this.source = value;
    }
}
