// Stand-in for the Umeng analytics SDK (a service that can't be had here): keeps the reported events in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();

    public static synchronized void onProfileSignIn(String userId) {
        events.add("signIn:" + userId);
    }

    public static synchronized void onResume(Context context) {
        events.add("resume:" + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        events.add("pause:" + context.getClass().getName());
    }

    /** The events reported so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
