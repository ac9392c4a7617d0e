/*
 * Stand-in for Google Fit: the activity names that the plug-in records.
 */
package com.google.android.gms.fitness;

public final class FitnessActivities {
    public static final String RUNNING = "running";
    public static final String WALKING = "walking";
}
