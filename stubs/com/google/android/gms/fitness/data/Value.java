/*
 * Stand-in for Google Fit: the value of one field of a data point, an int, a float or an
 * activity name; toString gives the value.
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private Object value;

    public void setInt(int value) {
        this.value = value;
    }

    public void setFloat(float value) {
        this.value = value;
    }

    public void setActivity(String activity) {
        value = activity;
    }

    /**
     * The value when it is numeric, else null.
     */
    public Number asNumber() {
        return value instanceof Number ? (Number) value : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
