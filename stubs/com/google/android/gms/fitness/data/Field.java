/*
 * Stand-in for Google Fit: a named field of a data type.
 */
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_SPEED = new Field("speed");
    public static final Field FIELD_ACTIVITY = new Field("activity");

    private final String name;

    Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
