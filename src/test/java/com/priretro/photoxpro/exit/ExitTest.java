/*
 * Covers the gallery, privacy page, rating dialog and exit screen reached from Home, plus the exit
 * screen's offline path. Each test starts a local content server; tearDown accepts a null server
 * because the offline test stops it early. run() idles the looper until the static app list
 * reaches a given size, or with -1 it simply waits the full time. SettingService fills that list
 * and the exit screen reads it. When offline, the exit screen shows a confirm dialog that finishes
 * the screen and starts the service again.
 */
package com.priretro.photoxpro.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.GalleryView;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.activities.PrivacyPolicyActivity;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.exit.services.SettingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;
import contentserver.ContentServer;

/** Job 9: gallery, privacy page, rating dialog and the exit screen with the stand-in's more apps. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        // The offline test has already stopped the server and set this field to null.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper for the given time (image loads, Volley answers). */
    static boolean run(long millis, final int appsListed) throws Exception {
        // The list size is never -1, so run(millis, -1) spends the whole time and returns false,
        // which serves as a plain wait for image loads and network answers.
        return AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Common.commonAllAppsArrayList.size() == appsListed;
            }
        }, millis);
    }

    static Activity fromDrawer(Activity home, int itemId) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Launches the next recorded start, which is taken to be the target of the tapped drawer
        // item.
        return AppRun.launch(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void galleryPrivacyRatingAndExitScreen() throws Exception {
        HomeActivity home = (HomeActivity) AppRun.startAtHome();
        // Splash asked for SettingService; run it as the system would.
        Intent service = null;
        // Keeps the last matching record; if none matches, service stays null and the service is
        // built without an intent.
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(SettingService.class.getName())) {
                service = started;
            }
        }
        Robolectric.buildService(SettingService.class, service).create().startCommand(0, 1);
        // The list must reach three apps within 20000 ms.
        assertTrue(run(20000, 3));
        assertEquals("com.example.colorsplash", Common.commonAllAppsArrayList.get(0).getPackageName());

        // Two pictures saved as FinalImageFragment's save writes them.
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        dir.mkdirs();
        File[] saved = new File[2];
        for (int i = 0; i < 2; i++) {
            saved[i] = new File(dir, "PhotoXPro_" + (1700000000000L + i) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            // Different fill colours keep the two files distinct.
            bitmap.eraseColor(i == 0 ? 0xFFE53935 : 0xFF1E88E5);
            FileOutputStream out = new FileOutputStream(saved[i]);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The second file is 60000 ms newer, and the gallery's first cell must be that newer
            // file, as the share check below confirms with saved[1].
            saved[i].setLastModified(1700000000000L + i * 60000L);
        }
        GalleryView gallery = (GalleryView) fromDrawer(home, R.id.nav_Gallery);
        // Waits 500 ms for the grid to load its files.
        run(500, -1);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gallery_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        gallery.findViewById(R.id.gallery_btnShare).performClick();
        // Sharing goes through a chooser, so the actual send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved[1].getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        PrivacyPolicyActivity privacy = (PrivacyPolicyActivity) fromDrawer(home, R.id.nav_privacy);
        assertEquals(privacy.getString(R.string.privacy_policy_title), privacy.getTitle().toString());

        // Home's back: the rating dialog first; a 5-star submit opens this app's store page.
        home.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Submitting at the dialog's default rating starts a view intent for the app's own store
        // page.
        rating.findViewById(R.id.rating_dialog_submit).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());

        // After a rating, back opens the exit screen with the stand-in's apps.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));
        SettingActivity setting = AppRun.launch(exit);
        run(1500, -1);
        RecyclerView apps = (RecyclerView) setting.findViewById(R.id.AllApps_recycler_view);
        // All three listed apps appear, with the first one's name shown in its row.
        assertEquals(3, apps.getAdapter().getItemCount());
        TextView name = (TextView) apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.exit_txtAppName);
        assertEquals("Color Splash", name.getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ExitMenu).getVisibility());
        // Home is finishing once the exit screen has been opened.
        assertTrue(home.isFinishing());
        // Clears old records so that the null check after Yes sees only what Yes starts.
        shadowOf(setting).clearNextStartedActivities(); // Splash's start of Home is still listed
        // Yes must finish the exit screen without starting any activity.
        setting.findViewById(R.id.btnYes).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(null, shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void offlineTheExitScreenShowsTheDialogAndItsConfirmRetriesTheList() throws Exception {
        Common.commonAllAppsArrayList.clear(); // statics outlive a test, as Splash knows
        // Built without an intent, the service still fills the list, which must reach three apps.
        Robolectric.buildService(SettingService.class).create().startCommand(0, 1);
        assertTrue(run(20000, 3));
        // Stopping the server and dropping the network makes the exit screen find itself offline.
        server.stop();
        server = null;
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        SettingActivity setting = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("Exit Dialog", "Exit"));
        // Offline, the exit screen shows a SweetAlertDialog and never gives the app list an
        // adapter.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertEquals(null, ((RecyclerView) setting.findViewById(R.id.AllApps_recycler_view)).getAdapter());
        // Clearing old service records makes the next record the one the confirm button starts.
        shadowOf(setting).clearStartedServices();
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(SettingService.class.getName(), shadowOf(setting).getNextStartedService().getComponent().getClassName());
    }
}
