// Stand-in for TalkingData's analytics SDK: each call is logged instead of reported.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Each method only logs one line under tag TCAgent; no method reads LOG_ON.
 */
public class TCAgent {

    public static boolean LOG_ON;

    public static void init(Context context) {
        Log.i("TCAgent", "init");
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.i("TCAgent", "setReportUncaughtExceptions " + report);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("TCAgent", "onEvent " + eventId);
    }

    public static void onResume(Activity activity) {
        Log.i("TCAgent", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("TCAgent", "onPause " + activity.getClass().getSimpleName());
    }
}
