/*
 * Checks Bridge's session calls: starting and stopping a walk, reading it back, and inserting the
 * sample run. Each test uses its own identifier, such as walk-2, because the store keeps sessions
 * across tests. Session replies are "~"-separated fields after the id and code, and the package
 * name is quoted because its dots would otherwise match any character.
 */
package com.quavoro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Pattern;

public class SessionsTest extends BridgeTestBase {

    /**
     * Starts a walk that began a minute ago and answers its start time.
     */
    private static long startWalk(int id, String identifier) {
        // A minute back, so the start falls inside recentRange and before the stop.
        long start = System.currentTimeMillis() - 60_000;
        Bridge.startSession(id + "|Evening walk|" + identifier + "|After dinner|" + start + "|Milliseconds|walking");
        return start;
    }

    @Test
    public void startSessionRepliesIdCodeAndMessage() {
        startWalk(1, "walk-1");
        assertEquals("1|0|Success", reply("SessionStartCallbackHandler"));
    }

    @Test
    public void stopSessionAnswersTheSessionsItEnded() {
        long start = startWalk(2, "walk-2");
        Bridge.stopSession("3|walk-2");
        String stop = reply("SessionStopCallbackHandler");
        // The stop reply must repeat the exact start time that startWalk sent.
        assertTrue(stop, stop.matches("3\\|0\\|" + start + "~\\d+~Evening walk~walk-2~After dinner~walking~" + Pattern.quote(packageName())));
    }

    @Test
    public void stopSessionRepliesToTheStopHandlerWithNoSessionOrOnFailure() {
        Bridge.stopSession("4|no-such-walk");
        // Stopping an unknown identifier succeeds, with no session after the code.
        assertEquals("4|0", reply("SessionStopCallbackHandler"));

        Bridge.disconnect();
        Bridge.stopSession("5|walk-5");
        // A disconnected stop still replies to the stop handler, with the client's code and
        // message.
        assertEquals("5|17|The API client is not connected", reply("SessionStopCallbackHandler"));
    }

    @Test
    public void readSessionAnswersEachSessionWithItsData() {
        startWalk(6, "walk-6");
        Bridge.stopSession("7|walk-6");
        Bridge.readSession("8|walk-6|" + recentRange() + "|com.google.speed");
        String read = reply("SessionReadCallbackHandler");
        assertTrue(read, read.matches("8\\|0\\|Success\\|\\d+~\\d+~Evening walk~walk-6~After dinner~walking~"
                + Pattern.quote(packageName()) + "~com\\.google\\.speed.*"));
    }

    @Test
    public void insertSessionStoresTheSampleRunWithItsSpeeds() {
        Bridge.insertSession("9");
        Bridge.readSession("10|" + SAMPLE_SESSION + "|" + recentRange() + "|com.google.speed");
        String read = reply("SessionReadCallbackHandler");
        assertTrue(read, read.contains("~SAMPLE_SESSION_NAME~" + SAMPLE_SESSION + "~Long run around Shoreline Park~running~"
                + packageName() + "~com.google.speed$"));
        // Both sample speeds must appear as "%speed^value" entries.
        assertTrue(read, read.contains("%speed^10.0") && read.contains("%speed^3.0"));
    }
}
