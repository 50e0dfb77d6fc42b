/*
 * Tests the splash screen's first start against a local content server. The first test fetches the
 * full answer itself, runs SplashActivity until it starts Home, and then compares each table's row
 * count in the app database with the matching JSON array. The second test cuts the network,
 * injects the answer and per-table success flags straight into the splash's fields, and starts its
 * decoding walk by hand. It shows that tables whose flag is not "1" stay empty while the tables
 * after them are still imported.
 */
package com.priretro.photoxpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 1: the first start imports the stand-in's catalogue and opens Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so next() returns the whole body; an
     * empty body throws NoSuchElementException.
     */
    static JSONObject fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(text);
    }

    static int rows(String table) {
        // Opens a new DatabaseAdapter on every call and returns the number of records in the named
        // table.
        return new DatabaseAdapter(RuntimeEnvironment.getApplication()).getNoOfRecord(table);
    }

    static Activity runUntilStarted(final Activity from) throws Exception {
        // Polls for up to 60000 ms; the result is ignored, so a timeout surfaces later in the
        // caller's assertion on the started intent.
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.nextStarted(from) != null;
            }
        }, 60000);
        return from;
    }

    @Test
    public void firstRunImportsEveryTableAndOpensHome() throws Exception {
        // Fetched before the splash runs, so the expected counts come from the same server answer
        // the splash imports.
        JSONObject all = fetch(ImageUrl.Url + "pipid=0&PipCID=0&pipratingid=0&sliderid=0&scid=0&smid=0&bcid=0&bgmid=0&bmid=0&last_maskid=0&last_frameid=0");
        Activity splash = runUntilStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(splash).getComponent().getClassName());
        // Each table must be non-empty in the answer, so the count comparison cannot pass with
        // zero rows on both sides.
        String[] tables = {"PipMaster", "PipCategoryMaster", "PIPRatings", "SliderMaster", "StickerCategoryMaster", "StickerMaster",
                "BackgroundCategoryMaster", "BackgroundGroupMaster", "BackgroundMaster", "PipFrameMaster", "PipMaskMaster"};
        for (String table : tables) {
            assertTrue(table, all.getJSONArray(table).length() > 0);
            assertEquals(table, all.getJSONArray(table).length(), rows(table));
        }
        // Frame rows must exist exactly when the answer lists at least one frame category.
        assertEquals(all.getJSONArray("PhotoFramesCategories").length() > 0, rows("PhotoFrameMaster") > 0);
        assertTrue(rows("MagicEffectMaster") > 0);
        JSONObject lastPip = all.getJSONArray("PipMaster").getJSONObject(all.getJSONArray("PipMaster").length() - 1);
        // The last PipMaster entry's PipId must be stored as the last pip id in AppPrefs.
        assertEquals(lastPip.getString("PipId"), new AppPrefs(splash).getLastpipId());
    }

    @Test
    public void aTableWhoseFlagIsNotOneIsSkippedAndTheWalkGoesOn() throws Exception {
        // With no active network the splash does not fetch on its own, so only the injected answer
        // is decoded.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        JSONObject answer = fetch(ImageUrl.Url + "pipid=0&PipCID=0&pipratingid=0&sliderid=0&scid=0&smid=0&bcid=0&bgmid=0&bmid=0&last_maskid=0&last_frameid=0");
        splash.response = answer;
        // Both "0" and "false" differ from "1", so PipMaster and SliderMaster are the tables to be
        // skipped.
        splash.PipMastersuccess = "0";
        splash.PipCategoryMastersuccess = "1";
        splash.PIPRatingSuccess = "1";
        splash.SliderMasterSuccess = "false";
        splash.StickerCategoryMasterSuccess = "1";
        splash.StickerMasterSuccess = "1";
        splash.BackgroundCategoryMastersuccess = "1";
        splash.BackgroundGroupMastersuccess = "1";
        splash.BackgroundMastersuccess = "1";
        splash.PipFrameMastersuccess = "1";
        splash.PipMaskMastersuccess = "1";
        // The walk starts at PipMaster, the first table, and is expected to continue through the
        // rest and then start Home.
        splash.startDecodingLatestData("PipMaster");
        runUntilStarted(splash);

        // The skipped tables stay empty, while PipCategoryMaster, right after a skipped table, and
        // PipMaskMaster, at the end of the walk, are fully imported.
        assertEquals(0, rows("PipMaster"));
        assertEquals(0, rows("SliderMaster"));
        assertEquals(answer.getJSONArray("PipCategoryMaster").length(), rows("PipCategoryMaster"));
        assertEquals(answer.getJSONArray("PipMaskMaster").length(), rows("PipMaskMaster"));
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(splash).getComponent().getClassName());
    }
}
