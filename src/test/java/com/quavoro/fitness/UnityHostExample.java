/*
 * Does the host's part, as Unity does it, under Robolectric (the Android host): sets
 * UnityPlayer.currentActivity, then reads the calls file named by the system property "calls"
 * (example/calls.txt by default), one call a line as "method payload", and calls the Bridge method
 * of that name with the payload, line by line. It also does what Android does on a device: AsyncTask
 * work finishes before the next line, and each activity that the code starts is launched, with the
 * screen that it starts for result answered RESULT_OK. Log lines and Unity messages go to standard
 * output. Its name matches no test pattern, so only -Dtest=UnityHostExample runs it.
 */
package com.quavoro.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Before
    public void startHost() {
        ShadowLog.stream = System.out;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void runCalls() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (!line.isBlank()) {
                String[] call = line.trim().split(" ", 2);
                call(call[0], call.length > 1 ? call[1] : null);
            }
        }
    }

    /**
     * Calls Bridge as Unity does, with no payload for a method that takes none, then launches the
     * activities that the call started, the user accepting each screen started for result.
     */
    static void call(String method, String payload) throws Exception {
        if (payload == null) {
            Bridge.class.getMethod(method).invoke(null);
        } else {
            Bridge.class.getMethod(method, String.class).invoke(null, payload);
        }
        launchStartedActivities(Activity.RESULT_OK);
    }

    static void launchStartedActivities(int resultCode) throws Exception {
        Intent started;
        while ((started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()) != null) {
            // A screen started for result, with no component here, is answered by its activity below.
            if (started.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, started).setup().get();
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                if (forResult != null) {
                    shadowOf(activity).receiveResult(forResult.intent, resultCode, null);
                }
            }
        }
    }
}
