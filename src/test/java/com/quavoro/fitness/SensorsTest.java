/*
 * Checks Bridge's sensor calls: looking up the data sources of stored data, and registering
 * listeners that receive each new reading. Source lookups reply with "~"-separated entries, each a
 * "|"-separated row that starts with the package name. A listener's registration is confirmed by
 * its id alone, sent to the success or the fail handler.
 */
package com.quavoro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class SensorsTest extends BridgeTestBase {

    @Test
    public void requestDataSourcesAnswersTheSourcesOfStoredData() {
        Bridge.insertData("steps");
        Bridge.requestDataSources("1~com.google.step_count.delta|com.google.speed~0|1");
        String sources = reply("SensorsRequestResultHandler");
        assertTrue(sources, sources.startsWith("1~0~Success~"));
        assertTrue(sources, sources.matches(".*~" + packageName()
                + "\\|com\\.google\\.step_count\\.delta\\|null\\|null\\|[^|~]+\\|SA\\.Fitness - step count\\|0(~.*)?"));
    }

    @Test
    public void requestDataSourcesFindingNothingRepliesTheHeaderOnly() {
        Bridge.insertData("steps");
        // With the last field 1 instead of 0|1, the same stored steps are expected to give no
        // source.
        Bridge.requestDataSources("2~com.google.step_count.delta~1");
        assertEquals("2~0~Success", reply("SensorsRequestResultHandler"));
    }

    @Test
    public void sensorListenerReceivesEachNewReading() {
        Bridge.addSensorListener("3~com.google.step_count.delta~1~Seconds");
        assertEquals("3", reply("SensorListenerRegisterSuccessHandler"));

        Bridge.insertData("steps");
        // Every message sent is searched, as the insert can send others; a reading carries the
        // listener id, two times and "steps|950".
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.stream()
                .anyMatch(message -> message.matches(".*\\.SensorListenerDataPointHandler: 3~\\d+~\\d+~steps\\|950")));
    }

    @Test
    public void sensorListenerRegistersInMinutesButFailsWithAnUnknownTimeUnit() {
        Bridge.addSensorListener("4~com.google.step_count.delta~1~Minutes");
        assertEquals("4", reply("SensorListenerRegisterSuccessHandler"));

        Bridge.addSensorListener("5~com.google.step_count.delta~1~minutes");
        // The unit name is matched case-sensitively, so lower-case "minutes" sends the id to the
        // fail handler.
        assertEquals("5", reply("SensorListenerRegisterFailHandler"));
    }
}
