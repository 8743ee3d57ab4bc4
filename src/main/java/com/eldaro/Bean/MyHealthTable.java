package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class MyHealthTable extends RealmObject {
	
	/**
	 * Realm requires moodId to be non-null and unique. A second object with the same moodId
	 * addresses the same row.
	 */
	@Required
	@PrimaryKey
	public String moodId;
	public String userId;
	public long creationDate;
	public String updationDate;
	public String source;
	public double mentalMoodValue;
	public double physicalMoodValue;
	public double generalMoodValue;
	public String note;
	public String recordDate;
	public String recordTime;
}
