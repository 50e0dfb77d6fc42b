package com.priretro.photoxpro.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;
import contentserver.ContentServer;

/** Job 9: gallery, privacy page, rating dialog and the exit screen with the stand-in's more apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Home after the first run, with the SettingService Splash asked for run as the system would. */
    HomeActivity startHomeAndSettingService() throws Exception {
        HomeActivity home = (HomeActivity) AppRun.startAtHome();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SettingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SettingService.class, service).create().startCommand(0, 1);
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Common.commonAllAppsArrayList.size() == 3;
            }
        }, 20000);
        return home;
    }

    static Activity fromDrawer(Activity home, int itemId) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return AppRun.launch(shadowOf(home).getNextStartedActivity());
    }

    /** Home's back: the rating dialog first; a 5-star submit opens this app's store page. */
    static void rate(HomeActivity home) {
        home.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.rating_dialog_submit).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    @Test
    public void galleryPrivacyRatingAndExitScreen() throws Exception {
        HomeActivity home = startHomeAndSettingService();
        assertEquals("com.example.colorsplash", Common.commonAllAppsArrayList.get(0).getPackageName());

        // Two pictures saved as FinalImageFragment's save writes them.
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        dir.mkdirs();
        File[] saved = new File[2];
        for (int i = 0; i < 2; i++) {
            saved[i] = new File(dir, "PhotoXPro_" + (1700000000000L + i) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? 0xFFE53935 : 0xFF1E88E5);
            FileOutputStream out = new FileOutputStream(saved[i]);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            saved[i].setLastModified(1700000000000L + i * 60000L);
        }
        GalleryView gallery = (GalleryView) fromDrawer(home, R.id.nav_Gallery);
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 500);
        AppRun.screenshot(gallery, new File("target/screens"), "exit_gallery");
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gallery_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        gallery.findViewById(R.id.gallery_btnShare).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved[1].getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        PrivacyPolicyActivity privacy = (PrivacyPolicyActivity) fromDrawer(home, R.id.nav_privacy);
        assertEquals(privacy.getString(R.string.privacy_policy_title), privacy.getTitle().toString());

        rate(home);

        // After a rating, back opens the exit screen with the stand-in's apps.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));
        SettingActivity setting = AppRun.launch(exit);
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 1500);
        AppRun.screenshot(setting, new File("target/screens"), "exit_setting");
        RecyclerView apps = (RecyclerView) setting.findViewById(R.id.AllApps_recycler_view);
        assertEquals(3, apps.getAdapter().getItemCount());
        TextView name = (TextView) apps.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.exit_txtAppName);
        assertEquals("Quick Text", name.getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ExitMenu).getVisibility());
        assertTrue(home.isFinishing());
        for (Intent i; (i = shadowOf(setting).getNextStartedActivity()) != null; ) System.out.println("QUEUED " + i);
        setting.findViewById(R.id.btnYes).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(null, shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void offlineExitScreenShowsTheDialog() throws Exception {
        HomeActivity home = startHomeAndSettingService();
        rate(home);
        server.stop();
        server = null;
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        home.onBackPressed();
        SettingActivity setting = AppRun.launch(shadowOf(home).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertEquals(null, ((RecyclerView) setting.findViewById(R.id.AllApps_recycler_view)).getAdapter());
        assertFalse(home.isFinishing());
    }
}
