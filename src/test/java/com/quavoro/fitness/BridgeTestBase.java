/*
 * Drives Bridge as Unity does: a current activity, AsyncTask work done before each call returns,
 * and the host example's handling of started activities. Connection's client is built afresh and
 * connected before each test. The Connection and store singletons live for the whole run, so
 * each test checks only what its own calls wrote.
 */
package com.quavoro.fitness;

import android.app.Activity;

import com.quavoro.fitness.connection.Connection;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    static final String CONNECT = "SENSORS_API|RECORDING_API|HISTORY_API|SESSIONS_API~https://www.googleapis.com/auth/fitness.activity.write";
    static final String SAMPLE_SESSION = "9a4104ae-3e43-4e54-bc72-747c2236f067";

    @Before
    public void connectAfresh() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        newClient();
        UnityHostExample.call("connect", CONNECT);
        UnityPlayer.messages.clear();
    }

    /**
     * Makes Connection build its client again on the next connect.
     */
    static void newClient() throws Exception {
        Field client = Connection.class.getDeclaredField("mClient");
        client.setAccessible(true);
        client.set(Connection.getInstance(), null);
    }

    /**
     * The text of the last message sent to the Unity method, which must have one.
     */
    static String reply(String method) {
        List<String> messages = new ArrayList<>(UnityPlayer.messages);
        for (int i = messages.size() - 1; i >= 0; i--) {
            int at = messages.get(i).indexOf("." + method + ": ");
            if (at >= 0) {
                return messages.get(i).substring(at + method.length() + 3);
            }
        }
        throw new AssertionError("No message to " + method + " in " + messages);
    }

    /**
     * "start|end|Milliseconds" from two hours ago to a minute from now.
     */
    static String recentRange() {
        long now = System.currentTimeMillis();
        return (now - 7_200_000) + "|" + (now + 60_000) + "|Milliseconds";
    }

    static String packageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    /**
     * The groups of each match of the pattern in the text.
     */
    static List<String[]> matches(String regex, String text) {
        List<String[]> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            String[] groups = new String[matcher.groupCount() + 1];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = matcher.group(i);
            }
            found.add(groups);
        }
        return found;
    }
}
