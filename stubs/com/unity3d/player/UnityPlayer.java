/*
 * Stand-in for Unity's player, which the game supplies at run time. The host sets currentActivity;
 * UnitySendMessage prints each message as one line "gameObject.methodName: message" and keeps it
 * in a list that the host example and the tests read. Readers call it from worker threads, so the
 * list is synchronized.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ": " + message;
        System.out.println(line);
        messages.add(line);
    }
}
