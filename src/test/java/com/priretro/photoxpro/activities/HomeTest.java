/*
 * Drives Home under Robolectric against a local content server that setUp starts over the
 * stubs/content directory and tearDown stops after each test. startAtHome clears the static lists
 * that outlive a test, reaches Home through AppRun, optionally runs the requested SettingService,
 * and then drains the pending start records. After that, every next(home) call returns only what
 * the test itself triggered. catalogue() reads the same TSV files the server serves and sorts them
 * into the order each Home list should show. The main test checks visible slider pages, rows,
 * search, drawer intents and the back-press rating flow against them. The second test covers
 * back-press when no app list was loaded.
 */
package com.priretro.photoxpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectPreviewFragment;
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.exit.services.SettingService;
import com.priretro.photoxpro.fragments.CategoryActivity;
import com.priretro.photoxpro.fragments.ThemeTypeActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;
import com.priretro.photoxpro.fragments.TopCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 2: Home shows the synced catalogue, searches it and leads to every screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * Both tests reach this server through AppRun, and tearDown always stops it.
     */
    ContentServer server;
    /**
     * The activity whose start queue next() reads; the main test replaces it with a fresh Home
     * before checking back-press.
     */
    Activity home;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server over the same directory, so catalogue() always describes
        // exactly the data Home imported.
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts at Home with the shared lists of a new process; with apps, runs the SettingService that Splash started. */
    void startAtHome(boolean runSettingService) throws Exception {
        // These statics survive from one test to the next in the same JVM, so without clearing
        // them Home could show apps or frames loaded by an earlier test.
        Common.commonAllAppsArrayList.clear();
        Common.allAppsArrayList.clear();
        Common.withBannersArrayList.clear();
        Common.withoutBannersArrayList.clear();
        CommonUtilities.photoFrameadapterArrayList.clear();
        home = AppRun.startAtHome();
        Intent service;
        // Every started-service record is popped; only SettingService is run, with flags 0 and
        // start id 1, and any other service is dropped.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (runSettingService && service.getComponent().getClassName().equals(SettingService.class.getName())) {
                Robolectric.buildService(SettingService.class, service).create().startCommand(0, 1);
            }
        }
        // Empties the started-activity queue so that the first next(home) in a test returns the
        // intent produced by the test's own click.
        while (next(home) != null) {
            // drops the Splash's start of Home
        }
    }

    /** Column c of a stand-in catalogue file's rows, sorted by the number in column key (descending if down). */
    static List<String> catalogue(String table, final int key, final boolean down, int c) throws Exception {
        // The first line is a header and is skipped; the file must hold at least that line,
        // because subList(1, 0) throws on an empty file.
        List<String> lines = Files.readAllLines(new File("stubs/content/catalogue/" + table + ".tsv").toPath());
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split("\t"));
        }
        // A negative key keeps file order. Collections.sort is stable, so equal keys also keep
        // file order; with down true, keys 3, 7, 5 come out as 7, 5, 3.
        if (key >= 0) {
            Collections.sort(rows, new Comparator<String[]>() {
                public int compare(String[] a, String[] b) {
                    // Multiplying by -1 reverses the ascending comparison; a non-numeric key cell
                    // throws NumberFormatException.
                    return (down ? -1 : 1) * Integer.compare(Integer.parseInt(a[key]), Integer.parseInt(b[key]));
                }
            });
        }
        List<String> column = new ArrayList<>();
        for (String[] row : rows) {
            // String.split drops trailing empty fields, so a row whose last columns are empty can
            // be shorter than c and throw here.
            column.add(row[c]);
        }
        return column;
    }

    static Intent next(Activity from) {
        // Pops the oldest unread start record, or returns null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    static String show(Intent i) {
        // The short class name is relative to the app package, and the "Bundle" prefix is cut from
        // the extras' text; for example, Top 50's More gives
        // ".fragments.TopCollectionActivity[{Title=Top 50}]".
        return i.getComponent().getShortClassName() + (i.getExtras() == null ? "" : i.getExtras().toString().replace("Bundle", ""));
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so the result covers the laid-out rows and not the
        // whole adapter; callers compare it with a prefix of the expected list.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static boolean thumbnailsShown(View strip) {
        ViewGroup cards = (ViewGroup) strip;
        for (int i = 0; i < cards.getChildCount(); i++) {
            // A single card without a loaded drawable makes the strip count as not shown.
            if (((ImageView) cards.getChildAt(i).findViewById(R.id.ThemePreviewImage)).getDrawable() == null) {
                return false;
            }
        }
        // An empty strip also counts as not shown, so the wait cannot pass before any card exists.
        return cards.getChildCount() > 0;
    }

    void submitSearch(String text) {
        // Reaches into the search widget's own views, taking the second child of its first child
        // as the text box; this depends on that widget's layout.
        EditText box = (EditText) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.searchView)).getChildAt(0)).getChildAt(1);
        box.requestFocus();
        box.setText(text);
        // IME_ACTION_SEARCH plays the keyboard's search key, which is what makes Home act on the
        // query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeShowsTheCatalogueSearchesItAndLeadsToEveryScreen() throws Exception {
        // The service is run so that the best-apps strip has entries to show.
        startAtHome(true);
        final ViewPager slider = (ViewPager) home.findViewById(R.id.vp_main);
        final RecyclerView top = (RecyclerView) home.findViewById(R.id.best_theme_recyclerView);
        final RecyclerView rows = (RecyclerView) home.findViewById(R.id.Category_recyclerView);
        final RecyclerView frames = (RecyclerView) home.findViewById(R.id.PhotoFrameCategory_recyclerView);
        final RecyclerView apps = (RecyclerView) home.findViewById(R.id.best_theme_recyclerViewApp);
        // idleUntil polls the condition for up to 20000 ms, and the assertion fails if the time
        // runs out first.
        assertTrue("pictures and apps shown", AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) slider.getChildAt(0).findViewById(R.id.sliderImage)).getDrawable() != null && thumbnailsShown(top)
                        && thumbnailsShown(rows.getChildAt(0).findViewById(R.id.fragment_last_books_recycler))
                        && thumbnailsShown(frames.getChildAt(0).findViewById(R.id.fragment_last_books_recycler))
                        && apps.getChildCount() > 0;
            }
        }, 20000));

        // The slider, one page and one dot per slide; a slide opens its category (the Collage one, the collage themes).
        List<String> slideCids = catalogue("SliderMaster", -1, false, 3);
        // Slide ids are column 3 of SliderMaster in file order; the adapter's pages and the
        // indicator's dots must each match that count.
        assertEquals(slideCids.size(), slider.getAdapter().getCount());
        assertEquals(slideCids.size(), ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        // Only the pages the ViewPager keeps attached are clicked, and child i is taken to be
        // slide i.
        for (int i = 0; i < slider.getChildCount(); i++) {
            slider.getChildAt(i).findViewById(R.id.sliderImage).performClick();
            Intent slide = next(home);
            assertEquals(slideCids.get(i), slide.getStringExtra("CID"));
            // Compares two booleans: the collage-themes screen must be the target exactly when the
            // slide's CName is "Collage".
            assertEquals(slide.getStringExtra("CName").equals("Collage"), slide.getComponent().getClassName().equals(ThemeTypeCallegeActivity.class.getName()));
        }

        // Top 50 by downloads and its More; category rows by priority, each row's More; frame categories; best apps.
        List<String> byDownloads = catalogue("PipMaster", 11, true, 3);
        // The top list is PipMaster sorted by column 11 descending and capped at 50; with 12
        // themes the adapter should hold 12.
        assertEquals(Math.min(50, byDownloads.size()), top.getAdapter().getItemCount());
        assertEquals(byDownloads.subList(0, top.getChildCount()), texts(top, R.id.ThemeName));
        home.findViewById(R.id.RL_TextMore).performClick();
        assertEquals(".fragments.TopCollectionActivity[{Title=Top 50}]", show(next(home)));
        // Category rows follow column 4 ascending; column 1 gives the names shown here, and column
        // 0 gives the CIDs checked below.
        assertEquals(catalogue("PipCategoryMaster", 4, false, 1), texts(rows, R.id.CategoryName));
        List<String> cids = catalogue("PipCategoryMaster", 4, false, 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.txtMainTitle).performClick();
            Intent more = next(home);
            // A tap that starts nothing yields null instead of a NullPointerException, so the
            // failure message names the row.
            assertEquals("More of row " + i, ".fragments.CategoryWiseThemesActivity" + cids.get(i), more == null ? null
                    : more.getComponent().getShortClassName() + more.getStringExtra("CID"));
        }
        // The TreeSet drops duplicate category names and sorts them, so frame categories are
        // expected unique and in alphabetical order.
        assertEquals(new ArrayList<>(new TreeSet<>(catalogue("PhotoFramesCategories", -1, false, 0))), texts(frames, R.id.CategoryName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.LL_BestApp).getVisibility());

        // Search: an empty query opens nothing; a theme's name lists that theme, and its tap opens the theme's detail.
        submitSearch("  ");
        // A query of only spaces must start no activity.
        assertNull(next(home));
        // The first theme name in file order is used as the query.
        String name = catalogue("PipMaster", -1, false, 3).get(0);
        submitSearch(name);
        Intent found = next(home);
        assertEquals(".fragments.SearchActivity[{SearchText=" + name + "}]", show(found));
        Activity search = AppRun.launch(found);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.tag_theme_recyclerView);
        assertEquals(name, texts(results, R.id.ThemeName).get(0));
        results.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        Intent detail = next(search);
        // The "position" extra is expected to carry the theme's id from column 0, not a list
        // index.
        assertEquals(".fragments.DetailActivity" + catalogue("PipMaster", -1, false, 0).get(0),
                detail.getComponent().getShortClassName() + detail.getStringExtra("position"));

        // The drawer: every item opens its screen with the code's extras (rate us and more apps: the store).
        Object[][] drawer = {
                {R.id.nav_category, CategoryActivity.class, "Title", "Categories"},
                {R.id.nav_Top_Fifty, TopCollectionActivity.class, "Title", "Top 50"},
                {R.id.nav_pip, ThemeTypeActivity.class, "ThemeType", "PhotoXPro"},
                {R.id.nav_Collage, ThemeTypeCallegeActivity.class, "ThemeType", "Collage"},
                {R.id.nav_grid, ImagePickerActivity.class, null, null},
                {R.id.nav_PhotoFrame, PhotoFrameActivity.class, "Title", "PhotoFrame"},
                {R.id.nav_MagicEffect, MagicEffectPreviewFragment.class, "Title", "Magic Effect"},
                {R.id.nav_Gallery, GalleryView.class, "Title", "Gallery"},
                {R.id.nav_privacy, PrivacyPolicyActivity.class, null, null},
                {R.id.nav_rate_us, null, null, "market://details?id=com.priretro.photoxpro"},
                {R.id.nav_moreApp, null, null, "market://search?q=pub:com.priretro.photoxpro"},
                {R.id.nav_home, HomeActivity.class, null, null}};
        // Each drawer row holds a menu id, the expected class, an extra key and its value; a null
        // class means an intent whose data string is compared instead.
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        for (Object[] item : drawer) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            Intent opened = next(home);
            if (item[1] == null) {
                assertEquals(item[3], opened.getDataString());
            } else {
                assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
                // For items without a key, item[3] is null too, so null is compared with null.
                assertEquals(item[3], item[2] == null ? null : opened.getStringExtra((String) item[2]));
                // Each target screen is also launched, so a crash on its start fails the test.
                AppRun.launch(opened);
            }
        }
        // After the drawer walk Home is finishing, which is why a fresh Home is launched below.
        assertTrue(home.isFinishing());

        // Back: the rating dialog, whose 2-star submit only thanks; the next back opens the exit screen.
        home = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The first back press shows the rating dialog instead of leaving.
        home.onBackPressed();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_stars)).getChildAt(1).performClick();
        // Child 1 of the star row is the second star; submitting that rating shows only a toast
        // and starts no activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_submit).performClick();
        assertEquals("Your Rating Submitted Successfully...", ShadowToast.getTextOfLatestToast());
        // Once a rating is submitted, back starts the exit screen with the "Exit Dialog" extra.
        home.onBackPressed();
        assertEquals(".exit.SettingActivity[{Exit Dialog=Exit}]", show(next(home)));
    }

    @Test
    public void backAsksForARatingUntilOneIsSubmittedThenFinishesWhenThereIsNoAppList() throws Exception {
        // SettingService is not run here, so no app list is loaded.
        startAtHome(false);
        home.onBackPressed();
        Dialog later = ShadowDialog.getLatestDialog();
        ((ViewGroup) later.findViewById(R.id.rating_dialog_stars)).getChildAt(1).performClick();
        // "Later" closes the dialog without recording a rating, so the next back press must ask
        // again.
        later.findViewById(R.id.rating_dialog_later).performClick();
        home.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog instance is shown, and Home has not started finishing.
        assertTrue(again != later && again.isShowing() && !home.isFinishing());
        // Submit on the 5 stars the new dialog shows opens the store page.
        while (next(home) != null) {
            // Home's own start is still listed.
        }
        // The dialog's default rating is submitted untouched, which starts a view intent for the
        // app's store page.
        again.findViewById(R.id.rating_dialog_submit).performClick();
        assertEquals("market://details?id=com.priretro.photoxpro", next(home).getDataString());
        home.onBackPressed();
        // With a rating recorded and no app list, back finishes Home instead of opening the exit
        // screen.
        assertTrue(home.isFinishing());
    }
}
