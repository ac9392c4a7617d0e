/*
 * Stand-in for the Google Fit service: one in-memory store for the process that serves the
 * History, Recording, Sensors and Sessions calls of connected clients, every answer computed from
 * what was written into it. A point or a session lies in a range when its interval overlaps the
 * range. Readers call from worker threads, so every call is synchronized.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.google.android.gms.fitness.result.SessionStopResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

public final class FitnessStore {

    static final FitnessStore INSTANCE = new FitnessStore();

    private static final Status SUCCESS = new Status(0, "Success");
    private static final int ERROR = 13;
    private static final int NOT_CONNECTED = 17;
    private static final int BY_TIME = 1;
    private static final int BY_SESSION = 2;
    private static final int BY_ACTIVITY_TYPE = 3;

    private final List<DataPoint> points = new ArrayList<>();
    private final List<Session> sessions = new ArrayList<>();
    private final List<Session> activeSessions = new ArrayList<>();
    private final Set<DataType> subscriptions = new LinkedHashSet<>();
    private final Map<OnDataPointListener, DataType> listeners = new LinkedHashMap<>();

    private FitnessStore() {}

    //--------------------------------------
    //  History
    //--------------------------------------

    public synchronized PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        Status status = check(client);
        if (status.isSuccess()) {
            receive(dataSet.getDataPoints());
        }
        return new PendingResult<>(status);
    }

    public synchronized PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
        Status status = check(client);
        if (status.isSuccess()) {
            DataSource source = request.getDataSet().getDataSource();
            points.removeIf(point -> point.getDataSource().equals(source)
                    && lies(point, request.getStartTimeMillis(), request.getEndTimeMillis()));
            receive(request.getDataSet().getDataPoints());
        }
        return new PendingResult<>(status);
    }

    public synchronized PendingResult<Status> deleteData(GoogleApiClient client, DataDeleteRequest request) {
        Status status = check(client);
        if (status.isSuccess()) {
            long start = request.getStartTimeMillis();
            long end = request.getEndTimeMillis();
            points.removeIf(point -> request.getDataTypes().contains(point.getDataType()) && lies(point, start, end));
            if (request.deletesAllSessions()) {
                sessions.removeIf(session -> lies(session, start, end));
            }
        }
        return new PendingResult<>(status);
    }

    /**
     * A plain read answers one data set of the type; an aggregate read answers buckets, each with
     * one data set of the aggregate type holding one point computed from the points in it.
     */
    public synchronized PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        DataType type = request.getDataType();
        Status status = check(client, type);
        List<Bucket> buckets = new ArrayList<>();
        List<DataSet> dataSets = new ArrayList<>();
        if (status.isSuccess() && request.getAggregateType() == null) {
            dataSets.add(dataSet(type, pointsOf(type, request.getStartTimeMillis(), request.getEndTimeMillis())));
        } else if (status.isSuccess() && aggregates(request)) {
            for (long[] window : windows(request)) {
                DataSet dataSet = DataSet.create(derived(request.getAggregateType()));
                List<DataPoint> inside = pointsOf(type, window[0], window[1]);
                if (!inside.isEmpty()) {
                    dataSet.add(aggregate(dataSet, inside, window[0], window[1]));
                }
                buckets.add(new Bucket(request.getBucketType(), window[0], window[1], List.of(dataSet)));
            }
        } else if (status.isSuccess()) {
            status = new Status(ERROR, "Unsupported aggregate read of " + type.getName());
        }
        return new PendingResult<>(new DataReadResult(status, buckets, dataSets));
    }

    public synchronized PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Status status = check(client, dataType);
        if (!status.isSuccess()) {
            return new PendingResult<>(new DailyTotalResult(status, null));
        }
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        List<DataPoint> today = pointsOf(dataType, midnight.getTimeInMillis(), now);
        DataSet total = DataSet.create(derived(dataType));
        if (!today.isEmpty()) {
            total.add(aggregate(total, today, midnight.getTimeInMillis(), now));
        }
        return new PendingResult<>(new DailyTotalResult(status, total));
    }

    /**
     * The same as readDailyTotal: all the data here is this device's.
     */
    public PendingResult<DailyTotalResult> readDailyTotalFromLocalDevice(GoogleApiClient client, DataType dataType) {
        return readDailyTotal(client, dataType);
    }

    //--------------------------------------
    //  Recording
    //--------------------------------------

    public synchronized PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
        Status status = check(client, dataType);
        if (status.isSuccess()) {
            // Subscribing twice to a type answers plain success here, while Google Fit answers the
            // second call with the already-subscribed success code of FitnessStatusCodes.
            subscriptions.add(dataType);
        }
        return new PendingResult<>(status);
    }

    public synchronized PendingResult<Status> unsubscribe(GoogleApiClient client, DataType dataType) {
        Status status = check(client, dataType);
        if (status.isSuccess() && !subscriptions.remove(dataType)) {
            status = new Status(ERROR, "No subscription to " + dataType.getName());
        }
        return new PendingResult<>(status);
    }

    public synchronized PendingResult<ListSubscriptionsResult> listSubscriptions(GoogleApiClient client) {
        return subscriptionsOf(check(client), type -> true);
    }

    public synchronized PendingResult<ListSubscriptionsResult> listSubscriptions(GoogleApiClient client, DataType dataType) {
        return subscriptionsOf(check(client, dataType), type -> type.equals(dataType));
    }

    private PendingResult<ListSubscriptionsResult> subscriptionsOf(Status status, Predicate<DataType> wanted) {
        List<Subscription> found = new ArrayList<>();
        if (status.isSuccess()) {
            subscriptions.stream().filter(wanted).forEach(type -> found.add(new Subscription(type)));
        }
        return new PendingResult<>(new ListSubscriptionsResult(status, found));
    }

    //--------------------------------------
    //  Sensors
    //--------------------------------------

    public synchronized PendingResult<DataSourcesResult> findDataSources(GoogleApiClient client, DataSourcesRequest request) {
        Status status = check(client);
        Set<DataSource> found = new LinkedHashSet<>();
        if (status.isSuccess()) {
            // Only the sources of stored points are found, so a source with no data written yet is
            // never listed, whereas Google Fit also lists the sensors it can reach on the device.
            for (DataPoint point : points) {
                DataSource source = point.getDataSource();
                if (request.getDataTypes().contains(source.getDataType()) && request.getDataSourceTypes().contains(source.getType())) {
                    found.add(source);
                }
            }
        }
        return new PendingResult<>(new DataSourcesResult(status, new ArrayList<>(found)));
    }

    /**
     * From now on every point of the request's type that the store receives reaches the listener.
     */
    public synchronized PendingResult<Status> add(GoogleApiClient client, SensorRequest request, OnDataPointListener listener) {
        Status status = check(client, request.getDataType(), request.getSamplingUnit());
        if (status.isSuccess()) {
            // Only the type is kept, so the listener gets every stored point of that type from any
            // source as it is written, and no live sensor readings at a sampling rate as in Google
            // Fit.
            listeners.put(listener, request.getDataType());
        }
        return new PendingResult<>(status);
    }

    //--------------------------------------
    //  Sessions
    //--------------------------------------

    public synchronized PendingResult<Status> startSession(GoogleApiClient client, Session session) {
        Status status = check(client);
        if (status.isSuccess()) {
            activeSessions.add(stored(session, client, 0));
        }
        return new PendingResult<>(status);
    }

    /**
     * Ends now the active sessions with the identifier and answers them; there may be none.
     */
    public synchronized PendingResult<SessionStopResult> stopSession(GoogleApiClient client, String identifier) {
        Status status = check(client);
        List<Session> stopped = new ArrayList<>();
        if (status.isSuccess()) {
            for (Session session : activeSessions) {
                if (Objects.equals(session.getIdentifier(), identifier)) {
                    stopped.add(stored(session, client, System.currentTimeMillis()));
                }
            }
            activeSessions.removeIf(session -> Objects.equals(session.getIdentifier(), identifier));
            sessions.addAll(stopped);
        }
        return new PendingResult<>(new SessionStopResult(status, stopped));
    }

    public synchronized PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        Status status = check(client, request.getSession());
        if (status.isSuccess()) {
            sessions.add(stored(request.getSession(), client, request.getSession().getEndTime(MILLISECONDS)));
            for (DataSet dataSet : request.getDataSets()) {
                receive(dataSet.getDataPoints());
            }
        }
        return new PendingResult<>(status);
    }

    /**
     * Each session found comes with one data set of the requested type: its points in the session.
     */
    public synchronized PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request) {
        DataType type = request.getDataType();
        Status status = check(client, type);
        LinkedHashMap<Session, List<DataSet>> found = new LinkedHashMap<>();
        if (status.isSuccess()) {
            // Sessions of every app are read here, while Google Fit returns only the calling app's
            // sessions unless the request asks to read those of all apps.
            for (Session session : sessions) {
                boolean named = request.getSessionId() == null || request.getSessionId().equals(session.getIdentifier());
                if (named && lies(session, request.getStartTimeMillis(), request.getEndTimeMillis())) {
                    found.put(session, List.of(dataSet(type,
                            pointsOf(type, session.getStartTime(MILLISECONDS), session.getEndTime(MILLISECONDS)))));
                }
            }
        }
        return new PendingResult<>(new SessionReadResult(status, found));
    }

    //--------------------------------------
    //  The store's rules
    //--------------------------------------

    /**
     * Success when the client is connected and every needed value is given.
     */
    private static Status check(GoogleApiClient client, Object... needed) {
        if (client == null || !client.isConnected()) {
            return new Status(NOT_CONNECTED, "The API client is not connected");
        }
        if (Arrays.asList(needed).contains(null)) {
            return new Status(ERROR, "A data type, session or time unit is missing or unknown");
        }
        return SUCCESS;
    }

    /**
     * Stores the points and hands each one to the listeners of its type: the stand-in device's
     * readings.
     */
    private void receive(List<DataPoint> received) {
        points.addAll(received);
        for (DataPoint point : received) {
            listeners.forEach((listener, type) -> {
                if (type.equals(point.getDataType())) {
                    listener.onDataPoint(point);
                }
            });
        }
    }

    private List<DataPoint> pointsOf(DataType type, long start, long end) {
        return points.stream()
                .filter(point -> point.getDataType().equals(type) && lies(point, start, end))
                .sorted(Comparator.comparingLong(point -> point.getStartTime(MILLISECONDS)))
                .collect(Collectors.toList());
    }

    private static boolean lies(DataPoint point, long start, long end) {
        return point.getStartTime(MILLISECONDS) < end && point.getEndTime(MILLISECONDS) > start;
    }

    private static boolean lies(Session session, long start, long end) {
        return session.getStartTime(MILLISECONDS) < end && session.getEndTime(MILLISECONDS) > start;
    }

    /**
     * A type is summed into itself, or summarized into a type with average, max and min, over
     * buckets; time buckets need a positive length.
     */
    private static boolean aggregates(DataReadRequest request) {
        DataType into = request.getAggregateType();
        boolean known = into.equals(request.getDataType()) || field(into, "average") != null;
        if (request.getBucketType() == BY_TIME) {
            return known && request.getBucketDurationMillis() > 0;
        }
        return known && request.getBucketType() != 0;
    }

    /**
     * The buckets' intervals: consecutive windows of the minimum duration over the range; the
     * stored sessions in it; the activity segments in it, one for each activity from its first
     * segment's start to its last one's end; or each activity segment.
     */
    private List<long[]> windows(DataReadRequest request) {
        long start = request.getStartTimeMillis();
        long end = request.getEndTimeMillis();
        long minDuration = request.getBucketDurationMillis();
        List<long[]> windows = new ArrayList<>();
        if (request.getBucketType() == BY_TIME) {
            for (long from = start; from < end; from += minDuration) {
                windows.add(new long[] {from, Math.min(from + minDuration, end)});
            }
        } else if (request.getBucketType() == BY_SESSION) {
            for (Session session : sessions) {
                long[] window = {session.getStartTime(MILLISECONDS), session.getEndTime(MILLISECONDS)};
                if (lies(session, start, end) && window[1] - window[0] >= minDuration) {
                    windows.add(window);
                }
            }
        } else {
            Map<String, long[]> byActivity = new LinkedHashMap<>();
            for (DataPoint segment : pointsOf(DataType.TYPE_ACTIVITY_SEGMENT, start, end)) {
                long[] window = {segment.getStartTime(MILLISECONDS), segment.getEndTime(MILLISECONDS)};
                if (request.getBucketType() == BY_ACTIVITY_TYPE) {
                    byActivity.merge(segment.getValue(Field.FIELD_ACTIVITY).toString(), window,
                            (first, last) -> new long[] {first[0], last[1]});
                } else if (window[1] - window[0] >= minDuration) {
                    windows.add(window);
                }
            }
            windows.addAll(byActivity.values());
        }
        return windows;
    }

    /**
     * One point over the window: each numeric field summed when the data set's type is the
     * points' own, else the average, max and min of the points' first field.
     */
    private static DataPoint aggregate(DataSet into, List<DataPoint> inside, long from, long to) {
        DataPoint point = into.createDataPoint().setTimeInterval(from, to, MILLISECONDS);
        DataType type = inside.get(0).getDataType();
        if (into.getDataType().equals(type)) {
            for (Field field : type.getFields()) {
                sum(inside, field, point.getValue(field));
            }
        } else {
            DoubleSummaryStatistics statistics = numbers(inside, type.getFields().get(0)).stream()
                    .mapToDouble(Number::doubleValue).summaryStatistics();
            point.getValue(field(into.getDataType(), "average")).setFloat((float) statistics.getAverage());
            point.getValue(field(into.getDataType(), "max")).setFloat((float) statistics.getMax());
            point.getValue(field(into.getDataType(), "min")).setFloat((float) statistics.getMin());
        }
        return point;
    }

    private static void sum(List<DataPoint> inside, Field field, Value total) {
        List<Number> values = numbers(inside, field);
        if (values.isEmpty()) {
            return;
        }
        if (values.stream().allMatch(value -> value instanceof Integer)) {
            total.setInt(values.stream().mapToInt(Number::intValue).sum());
        } else {
            total.setFloat((float) values.stream().mapToDouble(Number::doubleValue).sum());
        }
    }

    private static List<Number> numbers(List<DataPoint> inside, Field field) {
        return inside.stream().map(point -> point.getValue(field).asNumber())
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static Field field(DataType type, String name) {
        return type.getFields().stream().filter(field -> field.getName().equals(name)).findFirst().orElse(null);
    }

    private static DataSet dataSet(DataType type, List<DataPoint> inside) {
        DataSet dataSet = DataSet.create(derived(type));
        inside.forEach(dataSet::add);
        return dataSet;
    }

    private static DataSource derived(DataType type) {
        return new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED).build();
    }

    /**
     * The session as the store keeps it: with the client's app package and the given end.
     */
    private static Session stored(Session session, GoogleApiClient client, long endMillis) {
        return new Session.Builder()
                .setName(session.getName())
                .setIdentifier(session.getIdentifier())
                .setDescription(session.getDescription())
                .setActivity(session.getActivity())
                .setAppPackageName(client.getContext().getPackageName())
                .setStartTime(session.getStartTime(MILLISECONDS), MILLISECONDS)
                .setEndTime(endMillis, MILLISECONDS)
                .build();
    }
}
