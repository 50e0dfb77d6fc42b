// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger, not the real one:
// no analytics are collected or sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
