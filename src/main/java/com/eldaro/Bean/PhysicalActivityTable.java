package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class PhysicalActivityTable extends RealmObject {
	/**
	 * id must be non-null and unique per row.
	 */
	@PrimaryKey
	@Required
	public String id;
    public String recordDate;
    public String recordTime;
	public String source;
	public String createdType;
    public String userId;
    public double caloriesBurned;
	public double exerciseMinute;
	public int numberOfSteps;
	public double vigorous;
	public double moderate;
	public double light;
	public double sedentary;
	public String  summariesDate;
	public long creationDate;
	/**
	 * Realm derives column names from field names, so renaming Duration or Distance changes the
	 * stored schema and needs a migration.
	 */
	public double Duration;
	public double Distance;
	public String unit;
}
