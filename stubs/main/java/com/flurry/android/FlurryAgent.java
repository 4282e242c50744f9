/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent); the served versions lack
 * onStartSession(Context, String). Nothing is sent: what would be recorded is logged under "Flurry".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
        Log.i("Flurry", "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i("Flurry", "onEndSession");
    }

    public static void logEvent(String eventId) {
        Log.i("Flurry", "logEvent " + eventId);
    }
}
