/*
 * Exercises the photo frame feature under Robolectric with native graphics, against a content
 * server built from stubs/content. Helpers open the frame list from Home's drawer, gather each
 * category row and its frame strip by displayed name, find a frame's tile by its tag and open its
 * detail screen, and poll the main looper until a condition holds. The first test checks the list
 * against the catalogue file. It then downloads a pack whose category name has a space, picks a
 * generated photo, crops it in UCropActivity, and saves, checking the frame colour and the photo
 * colour in the saved bitmap. The second test shows that an offline tap and a missing zip each
 * leave the button reset, no download rows and nothing unpacked, so a retry starts a new download.
 */
package com.priretro.photoxpro.PhotoFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.activities.FinalImageActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 7: photo frames from Home's drawer: download a pack, frame a picked and cropped photo, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameTest {

    /**
     * Both served to the app and read directly for the catalogue, so the expected rows come from
     * the same files the app is given.
     */
    static final File CONTENT = new File("stubs/content");
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(CONTENT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper for a while, as time passing on a device. */
    static void pause(long millis) throws Exception {
        // The condition is always false, so idleUntil runs for the full millis; its result is
        // ignored.
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, millis);
    }

    static boolean waitFor(final Callable<Boolean> condition) throws Exception {
        // Allows up to 20000 ms of looper time and returns what idleUntil reports; callers wrap it
        // in assertTrue.
        return AppRun.idleUntil(condition, 20000);
    }

    static Callable<Boolean> text(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Reads the view's current text on every poll and compares the whole string
                // exactly.
                return text.equals(view.getText().toString());
            }
        };
    }

    /**
     * Resolves under external storage's PhotoXPro/PhotoFrame; the test expects category "Old Film"
     * to unpack into folder OldFilm, so callers pass folder names, not display names.
     */
    static File frames(String path) {
        return new File(Environment.getExternalStorageDirectory(), "PhotoXPro/PhotoFrame/" + path);
    }

    /** Home, drawer, PhotoFrame: the frame list. */
    static Activity openFrameList() throws Exception {
        Activity home = AppRun.startAtHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_PhotoFrame, 0);
        return AppRun.launch(AppRun.nextStarted(home));
    }

    /** Each category row of the list, scrolled into view, with its frame strip. */
    static Map<String, RecyclerView> rows(Activity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.category_theme_recyclerView);
        // Kept in adapter order; a repeated category name would keep only its last row's strip.
        Map<String, RecyclerView> byName = new LinkedHashMap<>();
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            // findViewHolderForAdapterPosition returns null for positions not laid out, so each
            // row is scrolled in and given time to bind first.
            rows.scrollToPosition(p);
            pause(200);
            View row = rows.findViewHolderForAdapterPosition(p).itemView;
            byName.put(((TextView) row.findViewById(R.id.CategoryName)).getText().toString(),
                    (RecyclerView) row.findViewById(R.id.fragment_last_books_recycler));
        }
        return byName;
    }

    /** Taps the frame's tile in the list and opens the detail screen it starts. */
    static Activity openDetail(Activity list, String category, String dirName) throws Exception {
        RecyclerView strip = rows(list).get(category);
        // Tiles are scrolled into view and bound one at a time, as the rows are.
        for (int f = 0; f < strip.getAdapter().getItemCount(); f++) {
            strip.scrollToPosition(f);
            pause(200);
            View tile = strip.findViewHolderForAdapterPosition(f).itemView.findViewById(R.id.ThemePreviewImage);
            // The tag must end with the zip name with .zip turned into .jpg, so "Reel.zip" matches
            // a tag ending in "/Reel.jpg".
            if (tile.getTag().toString().endsWith("/" + dirName.replace(".zip", ".jpg"))) {
                tile.performClick();
                return AppRun.launch(AppRun.nextStarted(list));
            }
        }
        // fail throws, so the return below is never reached and only satisfies the compiler.
        fail(category + "/" + dirName + " not listed");
        return null;
    }

    static int downloadRows() {
        // Counts the records in FrameDownloadMaster; both tests expect none after a download ends,
        // whether it succeeds or fails.
        return new DatabaseAdapter(RuntimeEnvironment.getApplication()).getNoOfRecord("FrameDownloadMaster");
    }

    static File photo() throws Exception {
        // A 600x600 square of one solid colour with a yellow circle of radius 200 at its centre,
        // so the centre is still yellow after cropping and framing.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 160, 60));
        Paint yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        canvas.drawCircle(300, 300, 200, yellow);
        // Always written as photo.jpg in the public Pictures folder, replacing any earlier copy.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy, so colours read back later are compared with a tolerance, not exactly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    static void assertColor(int expected, int actual) {
        // Each of red, green and blue must differ by less than 40, and alpha is ignored; expected
        // yellow (0xFF red) accepts red 0xE0 (a gap of 31) but not 0xD0 (a gap of 47).
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void downloadAFrameFrameACroppedPhotoAndSave() throws Exception {
        Activity list = openFrameList();
        Map<String, Integer> catalogue = new LinkedHashMap<>();
        List<String> lines = Files.readAllLines(new File(CONTENT, "catalogue/PhotoFramesCategories.tsv").toPath());
        // Skips the header line and counts rows by their first tab-separated column, so two
        // "Classic" lines give Classic→2; a file with no lines at all makes subList throw.
        for (String line : lines.subList(1, lines.size())) {
            String category = line.split("\t")[0];
            catalogue.put(category, catalogue.containsKey(category) ? catalogue.get(category) + 1 : 1);
        }
        Map<String, RecyclerView> rows = rows(list);
        // Set equality: every catalogue category must appear as a row, and no other row may
        // appear, in any order.
        assertEquals(catalogue.keySet(), rows.keySet());
        for (String category : catalogue.keySet()) {
            assertEquals(category, catalogue.get(category).intValue(), rows.get(category).getAdapter().getItemCount());
        }

        // A category with a space: its pack unpacks where the frame lists and the editor look.
        final Activity detail = openDetail(list, "Old Film", "Reel.zip");
        TextView label = detail.findViewById(R.id.DownloadNowText);
        assertEquals("Download Now", label.getText().toString());
        detail.findViewById(R.id.DownloadNow).performClick();
        // The label turning to "Select" marks a finished download.
        assertTrue(waitFor(text(label, "Select")));
        assertTrue(frames("OldFilm/Reel/Reel.webp").isFile());
        // The temporary unpack folder must be gone, and no download record must remain.
        assertFalse(frames("OldFilm/temp/Reel").exists());
        assertEquals(0, downloadRows());
        // The list, opened again, shows Reel's tile from the unpacked picture.
        RecyclerView strip = rows(AppRun.launch(list.getIntent())).get("Old Film");
        assertNotNull(((ImageView) strip.getChildAt(0).findViewById(R.id.ThemePreviewImage)).getDrawable());

        detail.findViewById(R.id.imgClose).performClick();
        // With the pack now on disk, the same button records the category and zip name in AppPrefs
        // and starts a chooser.
        detail.findViewById(R.id.DownloadNow).performClick();
        AppPrefs prefs = new AppPrefs(detail);
        assertEquals("Old Film", prefs.getPipId());
        assertEquals("Reel.zip", prefs.getPipName());
        Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        // A chooser wraps the real request in EXTRA_INTENT, which must be a GET_CONTENT pick.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The pick result carries a file URI to the generated photo.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        // The real crop screen crops the picked photo and answers the detail screen.
        Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
        final Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Gives the cropper time to load the photo before its crop item is pressed.
        pause(1500);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cropper.isFinishing();
            }
        }));
        // The cropper's result code and intent are passed back by hand, as the picker's were.
        shadowOf(detail).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        final Activity editor = AppRun.launch(AppRun.nextStarted(detail));
        // The detail screen finishes once it has started the editor.
        assertTrue(detail.isFinishing());
        pause(1000);
        AppRun.screenshot(editor, new File("target/screenshots"), "photoframe_editor");
        // The editor's strip names the category as the catalogue does, and its More lists Reel.
        View category = ((RecyclerView) editor.findViewById(R.id.Theme_recycler_view)).getChildAt(0);
        assertEquals("Old Film", ((TextView) category.findViewById(R.id.txtCategoryName)).getText().toString());
        category.findViewById(R.id.imgCategoryPreview).performClick();
        editor.findViewById(R.id.LL_SupplierCategory).performClick();
        pause(500);
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.category_theme_recyclerView)).getAdapter().getItemCount());
        editor.onBackPressed();
        pause(1000);
        shadowOf(editor).clickMenuItem(R.id.action_next);
        pause(1000);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Save runs asynchronously, so the test polls until the editor has started some activity.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.nextStarted(editor) != null;
            }
        }));

        Intent done = AppRun.nextStarted(editor);
        assertEquals(FinalImageActivity.class.getName(), done.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(done.getStringExtra("FinalURI"));
        // Near the left edge (x is width/40, so 25 px on a 1000 px image) the saved bitmap must
        // show the expected frame colour, and the centre must keep the photo's yellow.
        assertColor(Color.rgb(0x37, 0x47, 0x4F), saved.getPixel(saved.getWidth() / 40, saved.getHeight() / 2));
        assertColor(Color.YELLOW, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void anOfflineTapOrAMissingZipLeavesNothingQueuedAndCanBeTriedAgain() throws Exception {
        // The server has no Silver.zip, so this pack is used for both failures.
        Activity detail = openDetail(openFrameList(), "Classic", "Silver.zip");
        TextView label = detail.findViewById(R.id.DownloadNowText);
        TextView status = detail.findViewById(R.id.AppName);
        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline tap.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.findViewById(R.id.DownloadNow).performClick();
        // Offline, the tap changes nothing: the label is unchanged, imgClose stays visible and no
        // record is written.
        assertEquals("Download Now", label.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgClose).getVisibility());
        assertEquals(0, downloadRows());

        // Online, the tap downloads; the server lacks the zip.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        detail.findViewById(R.id.imgClose).performClick();
        detail.findViewById(R.id.DownloadNow).performClick();
        // A missing zip ends with the status reading "Error".
        assertTrue(waitFor(text(status, "Error")));

        assertEquals("Download Now", label.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgClose).getVisibility());
        assertEquals(0, downloadRows());
        // The failed download must leave no Silver folder behind.
        assertFalse(frames("Classic/Silver").exists());

        // Nothing is left queued, so a second try downloads again (and fails again).
        detail.findViewById(R.id.imgClose).performClick();
        detail.findViewById(R.id.DownloadNow).performClick();
        // The status reads "Downloading..." straight after the tap, with no idle, so a new
        // download has begun rather than an old one being left queued.
        assertEquals("Downloading...", status.getText().toString());
        assertTrue(waitFor(text(status, "Error")));
        assertEquals("Download Now", label.getText().toString());
    }
}
