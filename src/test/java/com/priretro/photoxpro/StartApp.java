/*
 * Runs the app from SplashActivity to HomeActivity under Robolectric against a ContentServer over
 * stubs/content. It prints the server's base URL and the path of each screenshot it writes to
 * target/screens. It waits up to 120 s for Splash's handover, then lets Home settle and pages down
 * through the first view that can scroll vertically. The server is stopped in a finally block, so
 * it is released even when a wait or assertion fails.
 */
package com.priretro.photoxpro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app as a device would, against the content
 * stand-in, runs it until Home shows and writes a PNG of each screen it shows to target/screens.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The first view, depth first, that can scroll down. */
    static View scrollable(View view) {
        // Checks the view itself before its children, in child order, and returns null when
        // nothing in the tree can scroll down.
        if (view.canScrollVertically(1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        ContentServer server = AppRun.startServer(new File("stubs/content"));
        System.out.println("Content stand-in at " + server.baseUrl());
        // Grants both storage permissions before Splash is built, so its first run already has
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Screen: " + AppRun.screenshot(splash, screens, "1-splash").getAbsolutePath());
            // The wait's result is ignored. If Splash started nothing, next is null and the
            // assertion line throws.
            AppRun.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return AppRun.nextStarted(splash) != null;
                }
            }, 120000);
            Intent next = AppRun.nextStarted(splash);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            Activity home = AppRun.launch(next);
            // The condition is always false, so idleUntil runs for the full 5000 ms and gives Home
            // time to load.
            AppRun.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return false;
                }
            }, 5000);
            System.out.println("Screen: " + AppRun.screenshot(home, screens, "2-home").getAbsolutePath());
            View scroller = scrollable(home.getWindow().getDecorView());
            // Takes at most four pages and stops early once the view can no longer scroll. Each
            // step moves three quarters of the height, so a view 800 px high scrolls 600 px and
            // consecutive shots overlap by a quarter.
            for (int page = 1; scroller != null && scroller.canScrollVertically(1) && page <= 4; page++) {
                scroller.scrollBy(0, scroller.getHeight() * 3 / 4);
                AppRun.idleUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        return false;
                    }
                }, 1000);
                System.out.println("Screen: " + AppRun.screenshot(home, screens, "3-home-scrolled-" + page).getAbsolutePath());
            }
            System.out.println("Home is showing.");
        } finally {
            server.stop();
        }
    }
}
