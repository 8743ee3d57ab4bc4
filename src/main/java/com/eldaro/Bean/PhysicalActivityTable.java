/*
 * Defines one stored physical-activity record for Realm, keyed by id. The realmGet$ and realmSet$
 * pairs implement the imported proxy interface, and each one copies a single public field with no
 * validation or conversion. The record keeps a step count, calories, exercise minutes, four
 * intensity figures, duration and distance, plus the date, time, source and creation metadata it
 * shares with the other measurement tables.
 */
package com.eldaro.Bean;

import io.realm.PhysicalActivityTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class PhysicalActivityTable extends RealmObject implements PhysicalActivityTableRealmProxyInterface {
	/**
	 * Realm needs id to be non-null and unique, so two activity records cannot share one id.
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
	/**
	 * numberOfSteps is the only int measure. Every other quantity here is a double, so a step
	 * count passed in as a decimal loses its fraction when the caller narrows it.
	 */
	public int numberOfSteps;
	/**
	 * The four intensity figures are independent doubles, and nothing makes them add up to any
	 * total.
	 */
	public double vigorous;
	public double moderate;
	public double light;
	public double sedentary;
	/**
	 * summariesDate is a String, kept separately from recordDate, and no format is checked.
	 */
	public String  summariesDate;
	public long creationDate;
	/**
	 * Duration and Distance begin with capital letters, and their accessors repeat those exact
	 * names, for example realmGet$Distance. Renaming either field means renaming its accessor pair
	 * as well.
	 */
	public double Duration;
	public double Distance;
	/**
	 * A single unit string covers the whole record, so Duration and Distance cannot carry
	 * different units.
	 */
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

    public int realmGet$numberOfSteps() {
        return numberOfSteps;
    }

    public void realmSet$numberOfSteps(int value) {
        this.numberOfSteps = value;
    }

    public double realmGet$caloriesBurned() {
        return caloriesBurned;
    }

    public void realmSet$caloriesBurned(double value) {
        this.caloriesBurned = value;
    }

    public double realmGet$Distance() {
        return Distance;
    }

    public void realmSet$Distance(double value) {
        this.Distance = value;
    }

    public double realmGet$Duration() {
        return Duration;
    }

    public void realmSet$Duration(double value) {
        this.Duration = value;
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

    public double realmGet$sedentary() {
        return sedentary;
    }

    public void realmSet$sedentary(double value) {
        this.sedentary = value;
    }

    public double realmGet$light() {
        return light;
    }

    public void realmSet$light(double value) {
        this.light = value;
    }

    public double realmGet$moderate() {
        return moderate;
    }

    public void realmSet$moderate(double value) {
        this.moderate = value;
    }

    public double realmGet$vigorous() {
        return vigorous;
    }

    public void realmSet$vigorous(double value) {
        this.vigorous = value;
    }

    public String realmGet$summariesDate() {
        return summariesDate;
    }

    public void realmSet$summariesDate(String value) {
        this.summariesDate = value;
    }

    public double realmGet$exerciseMinute() {
        return exerciseMinute;
    }

    public void realmSet$exerciseMinute(double value) {
        this.exerciseMinute = value;
    }
}
