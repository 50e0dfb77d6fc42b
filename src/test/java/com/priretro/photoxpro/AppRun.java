/*
 * Test helpers that put the app on a local ContentServer and drive it as a device would.
 * startServer must run before the app reads any ImageUrl address, since pointAppAt rewrites those
 * static fields in place. idleUntil is the clock that the other helpers and the tests share: it
 * pumps Robolectric's main looper and moves its clock forward, while real background threads get
 * wall-clock time to finish. startAtHome, nextStarted and launch walk from one activity to the
 * next by the intents each one starts, and screenshot saves what a screen shows.
 */
package com.priretro.photoxpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.activities.SplashActivity;
import com.priretro.photoxpro.exit.services.Common;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/**
 * What a device does for the app under Robolectric: runs the content stand-in, points the app's
 * addresses at it, runs the main looper while background work is pending, follows started
 * activities and takes screenshots.
 */
public class AppRun {

    public static ContentServer startServer(File contentDir) throws Exception {
        // Port 0 lets the server take any free port; baseUrl then carries the port it chose.
        ContentServer server = ContentServer.start(0, contentDir);
        pointAppAt(server.baseUrl());
        return server;
    }

    /** Sets every ImageUrl address, and the more-apps addresses, to the same path under base. */
    public static void pointAppAt(String base) throws Exception {
        // Only public static String fields are touched, and a value that does not start with the
        // expected prefix is left as it is.
        for (Field f : ImageUrl.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                // Replaces the scheme, host and photoeditormaterials prefix with base, keeping the
                // rest of the path, so each file is looked up under the same relative path on the
                // server.
                f.set(null, ((String) f.get(null)).replaceFirst("^http://[^/]+/photoeditormaterials/", base));
            }
        }
        Common.AppListURL = base + "moreapps/applist.json";
        Common.PreviewURL = base + "moreapps/";
    }

    /**
     * Starts the app from its launcher activity as a device would, with storage granted, runs the
     * first-run import until Splash opens Home, and returns the Home activity.
     */
    public static Activity startAtHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start and resume; Splash's work after that only moves forward as the
        // looper is idled below.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 60 s, three times the other waits, because the first-run import comes before
        // Home is started.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return nextStarted(splash) != null;
            }
        }, 60000);
        // If the wait ran out, nextStarted gives null and launch throws a NullPointerException on
        // it.
        return launch(nextStarted(splash));
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs everything due now before checking, so a condition that already holds returns
            // without any delay.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // Moves the looper's clock 100 ms so delayed posts fire; the short real sleep gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One last run after the deadline, so a result posted at the very end still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    /** The activity that the given one started last, or null. */
    public static Intent nextStarted(Activity from) {
        // peek leaves the intent in the list, so repeated calls return the same one.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // Works only for explicit intents: the component's class is loaded by name and built with
        // this intent.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Draws the activity's window into a PNG file and returns the file. */
    public static File screenshot(Activity activity, File dir, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out is measured and laid out at 720×1280 first, so the drawing has
        // a size.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        // ARGB_8888 keeps transparency; PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        // A file of the same name is overwritten.
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
