/*
 * Checks Bridge's subscription calls: subscribe, list and unsubscribe, each reply led by the
 * request id, then code and message. Subscribe and unsubscribe replies are "|"-separated, while
 * list replies are "~"-separated with one type per subscription after the header. The store keeps
 * subscriptions across tests, so the full listing is checked with contains.
 */
package com.quavoro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class RecordingTest extends BridgeTestBase {

    @Test
    public void subscribeRepliesIdCodeAndMessage() {
        Bridge.subscribe("1|com.google.step_count.delta");
        assertEquals("1|0|Success", reply("SubscribeResultListener"));
    }

    @Test
    public void replyDigitsStayAsciiUnderALocaleWithOtherDigits() {
        Locale locale = Locale.getDefault();
        // The Persian locale has its own digits, yet the reply must still carry ASCII ids and
        // codes.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        try {
            Bridge.subscribe("2|com.google.step_count.delta");
            assertEquals("2|0|Success", reply("SubscribeResultListener"));
        } finally {
            // The default locale is JVM-wide, so it is restored even on failure, or later tests
            // would run under it.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void listSubscriptionsListsAllOrOnlyTheGivenType() {
        Bridge.subscribe("1|com.google.distance.delta");
        Bridge.subscribe("2|com.google.calories.expended");

        Bridge.listSubscriptions("3");
        String all = reply("ListSubsResultListener");
        assertTrue(all, all.startsWith("3~0~Success~"));
        assertTrue(all, all.contains("~com.google.distance.delta"));
        assertTrue(all, all.contains("~com.google.calories.expended"));

        Bridge.listSubscriptions("4|com.google.distance.delta");
        // A type filter lists that type alone.
        assertEquals("4~0~Success~com.google.distance.delta", reply("ListSubsResultListener"));
    }

    @Test
    public void unsubscribeRemovesTheSubscription() {
        Bridge.subscribe("1|com.google.heart_rate.bpm");
        Bridge.unsubscribe("2|com.google.heart_rate.bpm");
        assertEquals("2|0|Success", reply("UnsubResultListener"));

        Bridge.listSubscriptions("3|com.google.heart_rate.bpm");
        // With the subscription gone, the filtered list is the header alone.
        assertEquals("3~0~Success", reply("ListSubsResultListener"));
    }

    @Test
    public void unsubscribingATypeNeverSubscribedFails() {
        Bridge.unsubscribe("1|com.google.hydration");
        // This expects that no earlier call in the run subscribed hydration, since the store
        // outlives each test.
        assertEquals("1|13|No subscription to com.google.hydration", reply("UnsubResultListener"));
    }
}
