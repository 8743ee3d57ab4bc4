// Stand-in for Google Fit (play-services-fitness), written for this project; not the library.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A kind of fitness data: a name and the fields each of its points carries. */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta",
            new Field("steps", Field.FORMAT_INT32));
    public static final DataType TYPE_CALORIES_CONSUMED = new DataType("com.google.calories.consumed",
            new Field("calories", Field.FORMAT_FLOAT));
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended",
            new Field("calories", Field.FORMAT_FLOAT));
    public static final DataType TYPE_CYCLING_WHEEL_REVOLUTION = new DataType(
            "com.google.cycling.wheel_revolution.cumulative", new Field("revolutions", Field.FORMAT_INT32));
    public static final DataType TYPE_CYCLING_PEDALING_CADENCE = new DataType(
            "com.google.cycling.pedaling.cadence", new Field("rpm", Field.FORMAT_FLOAT));
    public static final DataType TYPE_CYCLING_WHEEL_RPM = new DataType("com.google.cycling.wheel_revolution.rpm",
            new Field("rpm", Field.FORMAT_FLOAT));
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm",
            new Field("bpm", Field.FORMAT_FLOAT));
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight",
            new Field("weight", Field.FORMAT_FLOAT));
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height",
            new Field("height", Field.FORMAT_FLOAT));
    public static final DataType TYPE_WORKOUT_EXERCISE = new DataType("com.google.activity.exercise",
            new Field("exercise", Field.FORMAT_STRING), new Field("repetitions", Field.FORMAT_INT32),
            new Field("resistance_type", Field.FORMAT_INT32), new Field("resistance", Field.FORMAT_FLOAT),
            new Field("duration", Field.FORMAT_INT32));
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta",
            new Field("distance", Field.FORMAT_FLOAT));
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment",
            new Field("activity", Field.FORMAT_INT32));

    private final String name;
    private final List<Field> fields;

    /**
     * With a private constructor and no equals(), a data type here equals only itself, one of
     * these constants; the library's DataType compares by name and fields.
     */
    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "DataType{" + name + fields + "}";
    }
}
