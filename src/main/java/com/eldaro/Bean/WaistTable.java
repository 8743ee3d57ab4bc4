/*
 * Defines one stored waist measurement for Realm, keyed by id. The realmGet$ and realmSet$ pairs
 * implement the imported proxy interface, and each one reads or writes a single public field with
 * no checks. The record follows the same layout as the temperature table, with a single waist
 * value and its unit.
 */
package com.eldaro.Bean;

import io.realm.WaistTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class WaistTable extends RealmObject implements WaistTableRealmProxyInterface {

	/**
	 * Realm needs id to be non-null and unique among waist records.
	 */
	@PrimaryKey
	@Required
	public String id;
	public String recordDate;
	public String recordTime;
	public String source;
	public String createdType;
	public String userId;
	/**
	 * The waist value is stored unconverted, so unit must be read alongside it to interpret it.
	 */
	public double waist;
	public String unit;
	public long creationDate;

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

	public double realmGet$waist() {
		return waist;
	}

	public void realmSet$waist(double value) {
		this.waist = value;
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
