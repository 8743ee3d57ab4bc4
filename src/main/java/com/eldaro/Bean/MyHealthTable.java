/*
 * Defines one mood record that Realm stores, keyed by moodId. The realmGet$ and realmSet$ pairs
 * implement the imported proxy interface, and each one reads or writes a single public field with
 * no checks. Because the fields are public, other code can also change them without going through
 * the accessors.
 */
package com.eldaro.Bean;

import io.realm.MyHealthTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class MyHealthTable extends RealmObject implements MyHealthTableRealmProxyInterface {
	
	/**
	 * Realm needs moodId to be non-null and unique among MyHealthTable rows, so each record needs
	 * a distinct id before it is stored.
	 */
	@Required
	@PrimaryKey
	public String moodId;
	public String userId;
	/**
	 * creationDate is a long while updationDate is a String, so the two timestamps cannot be
	 * compared directly without converting one of them.
	 */
	public long creationDate;
	public String updationDate;
	public String source;
	/**
	 * The three mood scores are stored as given, with no range or rounding applied here.
	 */
	public double mentalMoodValue;
	public double physicalMoodValue;
	public double generalMoodValue;
	public String note;
	public String recordDate;
	public String recordTime;

	public String realmGet$moodId() {
		return moodId;
	}

	public void realmSet$moodId(String value) {
		this.moodId = value;
	}

	public String realmGet$userId() {
		return userId;
	}

	public void realmSet$userId(String value) {
		this.userId = value;
	}

	public String realmGet$updationDate() {
		return updationDate;
	}

	public void realmSet$updationDate(String value) {
		this.updationDate = value;
	}

	public long realmGet$creationDate() {
		return creationDate;
	}

	public void realmSet$creationDate(long value) {
		this.creationDate = value;
	}

	public double realmGet$mentalMoodValue() {
		return mentalMoodValue;
	}

	public void realmSet$mentalMoodValue(double value) {
		this.mentalMoodValue = value;
	}

	public double realmGet$physicalMoodValue() {
		return physicalMoodValue;
	}

	public void realmSet$physicalMoodValue(double value) {
		this.physicalMoodValue = value;
	}

	public double realmGet$generalMoodValue() {
		return generalMoodValue;
	}

	public void realmSet$generalMoodValue(double value) {
		this.generalMoodValue = value;
	}

	public String realmGet$note() {
		return note;
	}

	public void realmSet$note(String value) {
		this.note = value;
	}

	public String realmGet$source() {
		return source;
	}

	public void realmSet$source(String value) {
		this.source = value;
	}

	public String realmGet$recordTime() {
		return recordTime;
	}

	public void realmSet$recordTime(String value) {
		this.recordTime = value;
	}

	public String realmGet$recordDate() {
		return recordDate;
	}

	public void realmSet$recordDate(String value) {
		this.recordDate = value;
	}
}
