/*
 * Checks the catalogue sync that starts after the first one run (DownloadService), and the image
 * services SplashActivity starts. Each test copies stubs/content into a fresh temporary folder and
 * serves that copy. This lets append() and copy() add rows and files without touching the
 * originals. laterStart() plays a whole Splash-to-Home start and runs DownloadService by hand
 * until it stops itself. rows(), dump() and the AppPrefs cursors then show what the sync imported.
 * startedService() takes services from the application's queue in order and discards every other
 * service intent it passes.
 */
package com.priretro.photoxpro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.activities.SplashActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PipCategoryBean;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.beans.SliderBean;
import com.priretro.photoxpro.beans.StickerBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 10: the cursor sync of later starts (DownloadService) and the image services Splash starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File content;
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        content = tmp.newFolder("content");
        copy(new File("stubs/content"), content);
        server = AppRun.startServer(content);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void laterStartsImportOnlyRowsPastTheStoredCursors() throws Exception {
        AppRun.startAtHome();
        // Counts after the first start are the baseline that the sync below must grow by one.
        int pips = rows("PipMaster"), frames = rows("PipFrameMaster"), masks = rows("PipMaskMaster");

        // The server gets a new PIP theme: its row, its frame and mask rows, and its pack.
        append("PipMaster", "7\tframe.png\tmask.png\tLake\tA round window on a still lake\ticon.png\t0\t1\tnature$lake\t2018-02-01\t1\t999\tPhotoXPro");
        append("PipFrameMaster", "7\t7\tframe.png\tSquare\t");
        append("PipMaskMaster", "10\t7\tmask.png\tSquare\t0\t\t0\t100\t100\t0\t0\t0\t0");
        File sunset = new File(content, "frames/Nature/Sunset"), lake = new File(content, "frames/Nature/Lake");
        // Copying Sunset's unpacked zip folder, icon and preview under frames/Nature/Lake gives
        // the new theme files to download.
        copy(new File(sunset, "Sunset.zip.d/Sunset"), new File(lake, "Lake.zip.d/Lake"));
        copy(new File(sunset, "icon.png"), new File(lake, "icon.png"));
        copy(new File(sunset, "preview.jpg"), new File(lake, "preview.jpg"));

        Activity home = laterStart();
        // Each table gains exactly one row, and each cursor moves to the id of its appended row.
        assertEquals(pips + 1, rows("PipMaster"));
        assertEquals(frames + 1, rows("PipFrameMaster"));
        assertEquals(masks + 1, rows("PipMaskMaster"));
        AppPrefs prefs = new AppPrefs(home);
        assertEquals("7", prefs.getLastpipId());
        assertEquals("7", prefs.getLast_frameid());
        assertEquals("10", prefs.getLast_maskid());

        // Home's Top 50 strip shows the new theme; its detail downloads the pack.
        View strip = home.findViewById(R.id.best_theme_recyclerView), item = find(strip, "Lake");
        while (item.getParent() != strip) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.ThemePreviewImage).performClick();
        Activity detail = AppRun.launch(AppRun.nextStarted(home));
        detail.findViewById(R.id.DownloadNow).performClick();
        // The click only records the service start, so the service is taken from the queue and run
        // by hand.
        Robolectric.buildService(PipFrameAndMaskDownloadService.class, startedService(PipFrameAndMaskDownloadService.class)).create().startCommand(0, 1);
        // The pack counts as downloaded once both frame.png and mask.png exist under Nature/Lake.
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return CommonUtilities.isFileFound("Nature", "Lake", "frame.png") && CommonUtilities.isFileFound("Nature", "Lake", "mask.png");
            }
        }, 30000));

        // A start with nothing new on the server imports nothing and changes no row.
        String before = dump();
        laterStart();
        assertEquals(before, dump());
        assertEquals("7", prefs.getLastpipId());
        assertEquals("10", prefs.getLast_maskid());
    }

    @Test
    public void eachStartShowsEachPhotoFrameCategoryOnce() throws Exception {
        AppRun.startAtHome();
        // This is the second of three starts: the first start plus two later ones. The list must
        // still hold 3 entries, so repeated syncs must not add a category again.
        laterStart();
        Activity home = laterStart();
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.PhotoFrameCategory_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theServicesSplashStartsCacheTheCatalogueImagesWhereTheScreensReadThem() throws Exception {
        // Names with a space, as a catalogue may have.
        append("PipCategoryMaster", "4\tSea Side\tWaves and sand\tpromo.jpg\t4\tsmallpreview.jpg\tfavicon.png\tSalt in the air");
        // Copies Nature's category files under the spaced name, so the new category has images on
        // the server.
        copy(new File(content, "photoxprocategory/Nature"), new File(content, "photoxprocategory/Sea Side"));
        append("StickerCategoryMaster", "3\tBirth Day\tCakes and candles\t0");
        append("StickerMaster", "9\t3\tCake\tsmile.png");
        copy(new File(content, "Stickers/Emoji/Emoji.zip.d"), new File(content, "Stickers/Birth Day/Birth Day.zip.d"));
        Activity home = AppRun.startAtHome();
        // startedService consumes every intent it passes over. These classes must therefore be
        // listed in the order Splash starts them, or a later one is lost from the queue.
        for (Class<?> cls : new Class<?>[]{SliderImageService.class, PipCategoryPreviewService.class, PipCategoryPromoService.class,
                PipPreviewService.class, StickerDownloadService.class}) {
            // The unchecked cast lets buildService accept a Class<?> taken from the array.
            Robolectric.buildService((Class<Service>) cls, startedService(cls)).create().startCommand(0, 1);
        }
        final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                boolean found = true;
                for (SliderBean slide : db.getAllSliderImage()) {
                    found &= CommonUtilities.isSliderImageFound(slide.getSliderPath());
                }
                for (PipCategoryBean category : db.getAllPipCategoryMaster()) {
                    // Category and theme folders are checked after trimming, with spaces turned
                    // into %20, so "Sea Side" is looked up as "Sea%20Side". Sticker categories are
                    // only trimmed.
                    String folder = category.getCname().trim().replaceAll(" ", "%20");
                    found &= CommonUtilities.isCFaviconFound(folder, category.getPromopath())
                            && CommonUtilities.isCFaviconFound(folder, category.getSmallpreview());
                }
                for (PipMasterBean theme : db.getAllPipMaster()) {
                    found &= CommonUtilities.isFileFound(theme.getPipCname().trim().replaceAll(" ", "%20"), theme.getPipName(), theme.getDefaultPreviewIcon());
                }
                for (StickerBean sticker : db.getAllStickers()) {
                    found &= CommonUtilities.isStickersFound(sticker.getSCNAME().trim(), sticker.getIMAGENAME());
                }
                return found;
            }
        }, 30000));
        // The spaced sticker category must be stored under its plain name, space included.
        assertTrue(CommonUtilities.isStickersFound("Birth Day", "smile.png"));

        // Offline, the Categories screen shows the spaced category's promo from its file.
        server.stop();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_category, 0);
        Activity categories = AppRun.launch(AppRun.nextStarted(home));
        RecyclerView list = categories.findViewById(R.id.category_recyclerView);
        // The appended category is expected last, so the list scrolls to the end and the looper
        // idles until those rows are laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View seaSide = find(list, "Sea Side");
        // findViewById searches the view and its descendants, so the walk up stops at the first
        // ancestor whose subtree holds the background image.
        while (seaSide.findViewById(R.id.background) == null) {
            seaSide = (View) seaSide.getParent();
        }
        assertNotNull(((ImageView) seaSide.findViewById(R.id.background)).getDrawable());
    }

    @Test
    public void aCatalogueWithoutSlidesOrThemesStartsTheirServicesWithoutACrash() throws Exception {
        for (String table : new String[]{"SliderMaster", "PipMaster"}) {
            File file = new File(content, "catalogue/" + table + ".tsv");
            // Keeps only each file's first line, which leaves the table without rows. subList
            // throws if a file is empty.
            Files.write(file.toPath(), Files.readAllLines(file.toPath()).subList(0, 1), StandardCharsets.UTF_8);
        }
        AppRun.startAtHome();
        // The test passes if both start commands return without throwing.
        Robolectric.buildService(SliderImageService.class, startedService(SliderImageService.class)).create().startCommand(0, 1);
        Robolectric.buildService(PipPreviewService.class, startedService(PipPreviewService.class)).create().startCommand(0, 1);
    }

    /**
     * A start after the first: Splash starts DownloadService and hands over to Home after 500 ms;
     * the sync against the local stand-in ends within that time, as on a device.
     */
    static Activity laterStart() throws Exception {
        // getNextStartedActivity removes each recorded start, so this empty loop drains the queue
        // and the wait below sees only this start's handover.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // The earlier starts' handovers are done with.
        }
        // setup takes the activity through create, start and resume and makes it visible.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ServiceController<DownloadService> sync = Robolectric.buildService(DownloadService.class, startedService(DownloadService.class));
        sync.create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 30000;
        // Polls every 20 ms for up to 30 s of real time, idling the main looper so posted work
        // runs, until the service has called stopSelf.
        while (!shadowOf(sync.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        // This wait's result is not checked. If no start was recorded, nextStarted returns null
        // and the next line throws.
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.nextStarted(splash) != null;
            }
        }, 10000);
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(splash).getComponent().getClassName());
        return AppRun.launch(AppRun.nextStarted(splash));
    }

    static Intent startedService(Class<?> cls) {
        Intent intent;
        // Each intent pulled from the queue is gone, including the non-matching ones skipped here.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    static View find(View view, String text) {
        // Searches depth first with an exact text match and returns the first match, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int rows(String table) {
        // Delegates to DatabaseAdapter's record count, so this holds only for tables that method
        // can count.
        return new DatabaseAdapter(RuntimeEnvironment.getApplication()).getNoOfRecord(table);
    }

    /** Every row of every table, as text. */
    static String dump() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        StringBuilder sb = new StringBuilder();
        // Sorting the table names keeps the dump order the same between calls. Each row becomes
        // one line: the table name, then '|' before each field, where a null field is appended as
        // "null".
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
        while (tables.moveToNext()) {
            Cursor c = db.rawQuery("SELECT * FROM " + tables.getString(0), null);
            while (c.moveToNext()) {
                sb.append(tables.getString(0));
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append('|').append(c.getString(i));
                }
                sb.append('\n');
            }
            c.close();
        }
        tables.close();
        db.close();
        return sb.toString();
    }

    void append(String table, String row) throws IOException {
        // The leading newline starts the row on its own line even when the file does not end with
        // one.
        Files.write(new File(content, "catalogue/" + table + ".tsv").toPath(), ("\n" + row + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            to.getParentFile().mkdirs();
            // Files.copy throws if the target already exists, so copies must go into paths that
            // are still free.
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
