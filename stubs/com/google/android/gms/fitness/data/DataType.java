/*
 * Stand-in for Google Fit: a data type, known by its name, so types are equal by name. Fields are
 * given only to the types whose data the plug-in writes or aggregates.
 */
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {

    public static final DataType AGGREGATE_ACTIVITY_SUMMARY = new DataType("com.google.activity.summary");
    public static final DataType AGGREGATE_BASAL_METABOLIC_RATE_SUMMARY = new DataType("com.google.bmr.summary");
    public static final DataType AGGREGATE_BODY_FAT_PERCENTAGE_SUMMARY = new DataType("com.google.body.fat_percentage.summary");
    /**
     * In Google Fit this summary and the power and weight summaries have average, max and min
     * fields, but here they have none, so FitnessStore answers an aggregate read into them with an
     * error.
     */
    public static final DataType AGGREGATE_HEART_RATE_SUMMARY = new DataType("com.google.heart_rate.summary");
    public static final DataType AGGREGATE_LOCATION_BOUNDING_BOX = new DataType("com.google.location.bounding_box");
    public static final DataType AGGREGATE_NUTRITION_SUMMARY = new DataType("com.google.nutrition.summary");
    public static final DataType AGGREGATE_POWER_SUMMARY = new DataType("com.google.power.summary");
    public static final DataType AGGREGATE_SPEED_SUMMARY = new DataType("com.google.speed.summary",
            new Field("average"), new Field("max"), new Field("min"));
    public static final DataType AGGREGATE_WEIGHT_SUMMARY = new DataType("com.google.weight.summary");
    public static final DataType TYPE_ACTIVITY_SAMPLES = new DataType("com.google.activity.samples");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_BASAL_METABOLIC_RATE = new DataType("com.google.calories.bmr");
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType("com.google.body.fat.percentage");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended");
    public static final DataType TYPE_CYCLING_PEDALING_CADENCE = new DataType("com.google.cycling.cadence");
    public static final DataType TYPE_CYCLING_PEDALING_CUMULATIVE = new DataType("com.google.cycling.pedaling.cumulative");
    public static final DataType TYPE_CYCLING_WHEEL_REVOLUTION = new DataType("com.google.cycling.wheel_revolution.cumulative");
    public static final DataType TYPE_CYCLING_WHEEL_RPM = new DataType("com.google.cycling.wheel.revolutions");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height");
    public static final DataType TYPE_HYDRATION = new DataType("com.google.hydration");
    public static final DataType TYPE_LOCATION_SAMPLE = new DataType("com.google.location.sample");
    public static final DataType TYPE_LOCATION_TRACK = new DataType("com.google.location.track");
    public static final DataType TYPE_NUTRITION = new DataType("com.google.nutrition");
    public static final DataType TYPE_POWER_SAMPLE = new DataType("com.google.power.sample");
    public static final DataType TYPE_SPEED = new DataType("com.google.speed", Field.FIELD_SPEED);
    public static final DataType TYPE_STEP_COUNT_CADENCE = new DataType("com.google.step_count.cadence");
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight");
    public static final DataType TYPE_WORKOUT_EXERCISE = new DataType("com.google.activity.exercise");

    private final String name;
    private final List<Field> fields;

    public DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Arrays.asList(fields);
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataType && ((DataType) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
