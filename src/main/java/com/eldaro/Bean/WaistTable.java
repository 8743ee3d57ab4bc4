package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class WaistTable extends RealmObject {

	@PrimaryKey
	@Required
	public String id;
	public String recordDate;
	public String recordTime;
	public String source;
	public String createdType;
	public String userId;
	/**
	 * waist has meaning only together with unit, and nothing here converts between units.
	 */
	public double waist;
	public String unit;
	public long creationDate;
}
