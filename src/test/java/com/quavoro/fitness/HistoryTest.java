/*
 * Checks Bridge's history calls against the in-memory store: inserting, updating and deleting
 * sample steps, then reading them back as plain points, daily totals and aggregated buckets.
 * Replies are parsed with regular expressions through the base's matches helper, which hands back
 * each match's groups so that times can be subtracted into durations. The store outlives each
 * test, so checks look for the expected point among others, or compare totals before and after an
 * insert, rather than expect an exact reply.
 */
package com.quavoro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class HistoryTest extends BridgeTestBase {

    /**
     * Groups 1 and 2 capture a step point's two times, and hasStepPoint appends the count after
     * the percent sign.
     */
    private static final String PLAIN_STEPS = "com\\.google\\.step_count\\.delta~com\\.google\\.step_count\\.delta\\$(\\d+)\\$(\\d+)\\$steps%";

    @Test
    public void insertDataStores950StepsOverTheLastHour() {
        Bridge.insertData("steps");
        Bridge.readData("1|" + recentRange() + "|0|0|com.google.step_count.delta");
        String read = reply("DispatchReadHistoryRequest");
        assertTrue(read, read.matches("1\\|0\\|Success\\|com\\.google\\.step_count\\.delta(~com\\.google\\.step_count\\.delta(\\$\\d+){2}\\$steps%\\d+)+"));
        assertTrue(read, hasStepPoint(read, 950, 3_600_000));
    }

    @Test
    public void updateDataReplacesThemWith1000StepsOverTheLast50Minutes() {
        Bridge.insertData("steps");
        Bridge.updateData("steps");
        Bridge.readData("2|" + recentRange() + "|0|0|com.google.step_count.delta");
        String read = reply("DispatchReadHistoryRequest");
        assertFalse(read, read.contains("steps%950"));
        // 3_000_000 ms is 50 minutes, against the 3_600_000 ms hour of the inserted point.
        assertTrue(read, hasStepPoint(read, 1000, 3_000_000));
    }

    /**
     * Whether a plain read holds a step point of that count lasting that long.
     */
    private static boolean hasStepPoint(String read, int steps, long durationMillis) {
        // Each match is {whole match, first time, second time}, and a point qualifies when the
        // second time minus the first equals the duration, e.g. 3_600_000 for the inserted hour.
        return matches(PLAIN_STEPS + steps, read).stream()
                .anyMatch(point -> Long.parseLong(point[2]) - Long.parseLong(point[1]) == durationMillis);
    }

    @Test
    public void readDailyTotalCountsTheNewSteps() {
        assertDailyTotalCountsTheNewSteps(Bridge::readDailyTotal);
    }

    @Test
    public void readDailyTotalFromLocalDeviceCountsTheNewSteps() {
        assertDailyTotalCountsTheNewSteps(Bridge::readDailyTotalFromLocalDevice);
    }

    private static void assertDailyTotalCountsTheNewSteps(Consumer<String> readDailyTotal) {
        readDailyTotal.accept("3|com.google.step_count.delta");
        // The total is taken before inserting because earlier tests may already have stored steps
        // today.
        int before = todaysSteps(reply("DispatchReadDailyTotalRequest"));
        Bridge.insertData("steps");
        readDailyTotal.accept("4|com.google.step_count.delta");
        String total = reply("DispatchReadDailyTotalRequest");
        assertTrue(total, total.matches("4\\|0\\|Success\\|com\\.google\\.step_count\\.delta\\|com\\.google\\.step_count\\.delta~\\d+~\\d+~steps\\$\\d+"));
        assertEquals(before + 950, todaysSteps(total));
    }

    private static int todaysSteps(String total) {
        List<String[]> steps = matches("~steps\\$(\\d+)", total);
        // Takes the first "~steps$N" count, and a reply with no steps field counts as 0.
        return steps.isEmpty() ? 0 : Integer.parseInt(steps.get(0)[1]);
    }

    @Test
    public void readDataAggregatedAnswersTheBucketsOfEachBucketing() {
        Bridge.insertData("steps");
        Bridge.insertSession("5");
        long start = System.currentTimeMillis() - 7_200_000;
        // start is two hours back and end is a minute past now: 7_200_000 + 60_000 = 7_260_000 ms.
        long end = start + 7_260_000;
        String request = start + "|" + end + "|Milliseconds|0|1|";

        Bridge.readData("6|" + request + "com.google.step_count.delta|com.google.step_count.delta|1|1|Hours");
        // Hourly buckets: two full hours, then a last bucket cut at end, 60_000 ms long.
        assertEquals(List.of(start + "~" + (start + 3_600_000), (start + 3_600_000) + "~" + (start + 7_200_000),
                (start + 7_200_000) + "~" + end), buckets(1, reply("DispatchReadHistoryRequest")));

        Bridge.readData("7|" + request + "com.google.speed|com.google.speed.summary|2|1740|Seconds");
        List<Long> sessions = durations(buckets(2, reply("DispatchReadHistoryRequest")));
        assertFalse(sessions.isEmpty());
        // Type 2 with 1740 seconds expects every bucket to last 1_800_000 ms, which is 30 minutes.
        assertTrue(sessions.toString(), sessions.stream().allMatch(duration -> duration == 1_800_000));

        Bridge.readData("8|" + request + "com.google.speed|com.google.speed.summary|3|0|Seconds");
        // Type 3 with a zero value expects exactly two buckets.
        assertEquals(2, buckets(3, reply("DispatchReadHistoryRequest")).size());

        Bridge.readData("9|" + request + "com.google.speed|com.google.speed.summary|4|600|Seconds");
        List<Long> segments = durations(buckets(4, reply("DispatchReadHistoryRequest")));
        // 600 seconds gives buckets of 600_000 ms, and at least three are expected.
        assertTrue(segments.toString(), segments.size() >= 3 && segments.stream().allMatch(duration -> duration == 600_000));
    }

    /**
     * The "start~end" of each bucket, after checking the bucket layout of the whole reply.
     */
    private static List<String> buckets(int bucketType, String read) {
        // One data set is "~type", optionally followed by "$type%N%N" and one or more
        // "%field^value" entries.
        String dataSet = "~com\\.google\\.[a-z_.]+(\\$com\\.google\\.[a-z_.]+(%\\d+){2}(%[a-z]+\\^[^%|~$]+)+)?";
        // The whole reply must be "id|0|Success" followed by one or more "|type~start~end"
        // buckets, all of the given type, each holding one or more data sets.
        assertTrue(read, read.matches("\\d+\\|0\\|Success(\\|" + bucketType + "~\\d+~\\d+(" + dataSet + ")+)+"));
        // Index 1 is the "start~end" capture; index 0 holds the whole match.
        return matches("\\|" + bucketType + "~(\\d+~\\d+)", read).stream().map(bucket -> bucket[1]).collect(Collectors.toList());
    }

    private static List<Long> durations(List<String> buckets) {
        // A duration is end minus start, so "100~700" gives 600.
        return buckets.stream().map(bucket -> bucket.split("~"))
                .map(times -> Long.parseLong(times[1]) - Long.parseLong(times[0])).collect(Collectors.toList());
    }

    @Test
    public void deleteDataRemovesTheGivenTypesAndSessionsInTheRange() {
        Bridge.insertSession("10");
        Bridge.insertData("steps");
        // Only the step type is named in the delete, not speed.
        Bridge.deleteData(recentRange() + "|com.google.step_count.delta");

        Bridge.readSession("11|" + SAMPLE_SESSION + "|" + recentRange() + "|com.google.speed");
        // The sample session no longer appears, so the reply ends right after Success.
        assertEquals("11|0|Success", reply("SessionReadCallbackHandler"));
        Bridge.readData("12|" + recentRange() + "|0|0|com.google.step_count.delta");
        // The step read names its type and carries no points.
        assertEquals("12|0|Success|com.google.step_count.delta", reply("DispatchReadHistoryRequest"));
        Bridge.readData("13|" + recentRange() + "|0|0|com.google.speed");
        // Speed points are still expected, since only step data was named in the delete.
        assertTrue(reply("DispatchReadHistoryRequest").startsWith("13|0|Success|com.google.speed~"));
    }
}
