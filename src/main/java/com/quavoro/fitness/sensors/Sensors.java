/*
 * Bridges the fitness sensor API to a Unity scene. String arguments arrive from the game side, are
 * turned into API types, and are handed to DataSourceRequest or SensorListener. Their callbacks
 * come back here and are flattened into delimited text for the Unity object named by
 * UNITY_CALLBACK_LISTENER. A single shared instance serves both the public entry points and the
 * package-private dispatch methods, so every reply uses the same object and handler names. Every
 * reply starts with the caller's id so the game can pair it with its request.
 */
package com.quavoro.fitness.sensors;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Sensors {

    private static final Sensors ourInstance = new Sensors();
    /**
     * Name of the Unity game object that receives every message. Each dispatch method pairs it
     * with one of the handler method names below.
     */
    private final String UNITY_CALLBACK_LISTENER = "SA.Fitness.Sensors";

    private final String UNITY_CALLBACK_LISTENER_METHOD = "SensorsRequestResultHandler";


    private final String UNITY_REGISTER_FAIL_LISTENER_METHOD = "SensorListenerRegisterFailHandler";
    private final String UNITY_REGISTER_SUCCESS_LISTENER_METHOD = "SensorListenerRegisterSuccessHandler";
    private final String UNITY_DATA_POINT_LISTENER_METHOD = "SensorListenerDataPointHandler";

    public static Sensors getInstance() {
        return Sensors.ourInstance;
    }

    private Sensors() {

    }

    /**
     * Maps the time-unit names sent from the game side to TimeUnit. Keys are case-sensitive, so
     * any other spelling, such as "days", or a null name yields null.
     */
    public static class StringTimeUnits {

        private static final Map<String, TimeUnit> table = new HashMap<String, TimeUnit>();

        static {
            table.put("Days", TimeUnit.DAYS);
            table.put("Hours", TimeUnit.HOURS);
            table.put("Microseconds", TimeUnit.MICROSECONDS);
            table.put("Milliseconds", TimeUnit.MILLISECONDS);
            table.put("Minutes", TimeUnit.MINUTES);
            table.put("Nanoseconds", TimeUnit.NANOSECONDS);
            table.put("Seconds", TimeUnit.SECONDS);
        }

        public static TimeUnit getUnit(String s) {
            return table.get(s);
        }

    }

    /**
     * Maps data type names to the library's DataType constants for findDataSources. Lookup is
     * exact, and an unlisted name yields null rather than an error.
     */
    public static class StringDataTypes {

        private static final Map<String, DataType> table = new HashMap<String, DataType>();

        static {
            table.put("com.google.activity.summary", DataType.AGGREGATE_ACTIVITY_SUMMARY);
            table.put("com.google.bmr.summary", DataType.AGGREGATE_BASAL_METABOLIC_RATE_SUMMARY);
            table.put("com.google.body.fat_percentage.summary", DataType.AGGREGATE_BODY_FAT_PERCENTAGE_SUMMARY);
            table.put("com.google.heart_rate.summary", DataType.AGGREGATE_HEART_RATE_SUMMARY);
            table.put("com.google.location.bounding_box", DataType.AGGREGATE_LOCATION_BOUNDING_BOX);
            table.put("com.google.nutrition.summary", DataType.AGGREGATE_NUTRITION_SUMMARY);
            table.put("com.google.power.summary", DataType.AGGREGATE_POWER_SUMMARY);
            table.put("com.google.speed.summary", DataType.AGGREGATE_SPEED_SUMMARY);
            table.put("com.google.weight.summary", DataType.AGGREGATE_WEIGHT_SUMMARY);
            table.put("com.google.activity.samples", DataType.TYPE_ACTIVITY_SAMPLES);
            table.put("com.google.activity.segment", DataType.TYPE_ACTIVITY_SEGMENT);
            table.put("com.google.calories.bmr", DataType.TYPE_BASAL_METABOLIC_RATE);
            table.put("com.google.body.fat.percentage", DataType.TYPE_BODY_FAT_PERCENTAGE);
            table.put("com.google.calories.expended", DataType.TYPE_CALORIES_EXPENDED);
            table.put("com.google.cycling.cadence", DataType.TYPE_CYCLING_PEDALING_CADENCE);
            table.put("com.google.cycling.pedaling.cumulative", DataType.TYPE_CYCLING_PEDALING_CUMULATIVE);
            table.put("com.google.cycling.wheel_revolution.cumulative", DataType.TYPE_CYCLING_WHEEL_REVOLUTION);
            table.put("com.google.cycling.wheel.revolutions", DataType.TYPE_CYCLING_WHEEL_RPM);
            table.put("com.google.distance.delta", DataType.TYPE_DISTANCE_DELTA);
            table.put("com.google.heart_rate.bpm", DataType.TYPE_HEART_RATE_BPM);
            table.put("com.google.height", DataType.TYPE_HEIGHT);
            table.put("com.google.hydration", DataType.TYPE_HYDRATION);
            table.put("com.google.location.sample", DataType.TYPE_LOCATION_SAMPLE);
            table.put("com.google.location.track", DataType.TYPE_LOCATION_TRACK);
            table.put("com.google.nutrition", DataType.TYPE_NUTRITION);
            table.put("com.google.power.sample", DataType.TYPE_POWER_SAMPLE);
            table.put("com.google.speed", DataType.TYPE_SPEED);
            table.put("com.google.step_count.cadence", DataType.TYPE_STEP_COUNT_CADENCE);
            table.put("com.google.step_count.delta", DataType.TYPE_STEP_COUNT_DELTA);
            table.put("com.google.weight", DataType.TYPE_WEIGHT);
            table.put("com.google.activity.exercise", DataType.TYPE_WORKOUT_EXERCISE);
        }

        public static DataType getType(String s) {
            return table.get(s);
        }

    }

    /**
     * Both arrays arrive as strings. Each data type name goes through StringDataTypes, so an
     * unknown name puts a null into the array handed to the request. Each source type must parse
     * as a decimal int, or Integer.parseInt throws NumberFormatException before any request is
     * sent. For example, {"com.google.step_count.delta"} with {"0","1"} becomes one DataType and
     * the ints 0 and 1.
     */
    public void findDataSources(int DSQId, String[] DSQDataTypes, String[] DSQSourceTypes) {

        ArrayList<DataType> _DSQDataTypes = new ArrayList<>();

        for (String dq : DSQDataTypes) {
            _DSQDataTypes.add(StringDataTypes.getType(dq));
        }

        int[] _DSQSourceTypes = new int[DSQSourceTypes.length];
        for (int i = 0; i < DSQSourceTypes.length; i++) {
            _DSQSourceTypes[i] = Integer.parseInt(DSQSourceTypes[i]);
        }

        new DataSourceRequest(DSQId, _DSQDataTypes.toArray(new DataType[_DSQDataTypes.size()]), _DSQSourceTypes).send();
    }

    /**
     * Unlike findDataSources, the type name is wrapped in a new DataType directly instead of going
     * through StringDataTypes. The unit name does go through StringTimeUnits, so an unknown unit
     * reaches the listener as null.
     */
    public void registerDataListener(int listenerID, String dataType, long samplingRate, String timeUnit) {

        new SensorListener(listenerID,
                new DataType(dataType),
                samplingRate,
                StringTimeUnits.getUnit(timeUnit)).register();

    }

    void dispatchListenerRegistrationSuccess(int id) {
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_REGISTER_SUCCESS_LISTENER_METHOD, Integer.toString(id));
    }

    void dispatchListenerRegistrationFail(int id) {
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_REGISTER_FAIL_LISTENER_METHOD, Integer.toString(id));
    }

    /**
     * Builds "id~start~end~" followed by "name|value" pairs joined by "~", with times in epoch
     * milliseconds. Fields come from the point's own data type, in declared order. The first pair
     * is written without a leading separator so that pairs are only joined, not prefixed. Under id
     * 3, a point with one field gives "3~start~end~name|value". With no fields the text ends at
     * the "~" after the end time.
     */
    void dispatchListenerDataPointEvent(int id, DataPoint data) {
        StringBuilder buf = new StringBuilder();

        buf.append(id);
        buf.append("~");
        buf.append(data.getStartTime(TimeUnit.MILLISECONDS));
        buf.append("~");
        buf.append(data.getEndTime(TimeUnit.MILLISECONDS));
        buf.append("~");

        if (data.getDataType().getFields() != null && data.getDataType().getFields().size() > 0) {

            buf.append(data.getDataType().getFields().get(0).getName());
            buf.append("|");
            buf.append(data.getValue(data.getDataType().getFields().get(0)));

            for (int i = 1; i < data.getDataType().getFields().size(); i++) {
                buf.append("~");
                buf.append(data.getDataType().getFields().get(i).getName());
                buf.append("|");
                buf.append(data.getValue(data.getDataType().getFields().get(i)));
            }
        }

        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_DATA_POINT_LISTENER_METHOD, buf.toString());
    }

    /**
     * Builds "id~statusCode~statusMessage" followed by one "~"-separated entry per data source
     * found, for example id~code~msg~src1~src2 for two sources. With no sources nothing follows
     * the message. A null status message appears as the text "null", because that is how
     * StringBuilder appends a null string.
     */
    void dispatchDataSourceRequestResult(int id, DataSourcesResult result) {

        StringBuilder buf = new StringBuilder();

        buf.append(id);
        buf.append("~");
        buf.append(result.getStatus().getStatusCode());
        buf.append("~");
        buf.append(result.getStatus().getStatusMessage());

        if (result.getDataSources().size() > 0) {


            buf.append("~");

            writeDataSourceToBuffer(buf, result.getDataSources().get(0));

            if (result.getDataSources().size() > 1) {
                for (int i = 1; i < result.getDataSources().size(); i++) {
                    buf.append("~");
                    writeDataSourceToBuffer(buf, result.getDataSources().get(i));
                }
            }
        }

        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_LISTENER_METHOD, buf.toString());

    }

    /**
     * Writes one source as seven "|"-separated parts: package, type name, device, name, stream
     * identifier, stream name and source type. The device is written through its string form, and
     * any null part becomes "null".
     */
    private void writeDataSourceToBuffer(StringBuilder buf, DataSource source) {

        buf.append(source.getAppPackageName());
        buf.append("|");
        buf.append(source.getDataType().getName());
        buf.append("|");
        buf.append(source.getDevice());
        buf.append("|");
        buf.append(source.getName());
        buf.append("|");
        buf.append(source.getStreamIdentifier());
        buf.append("|");
        buf.append(source.getStreamName());
        buf.append("|");
        buf.append(source.getType());
    }

}
