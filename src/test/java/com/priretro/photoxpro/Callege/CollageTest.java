/*
 * Drives the collage path end to end under Robolectric and holds the helpers that CollagePickTest
 * shares. The path is picker, masked slots, background store, sticker store, then save.
 * writePhotos puts solid-colour photos in Pictures, and downloadTrio opens the Trio theme and runs
 * its download service by hand. waitStarted, idle and waitFor keep the main looper running through
 * AppRun.idleUntil until something happens or the time runs out. The test checks slots by their
 * centre pixel colour and checks downloads by button text. It reads the state of the collage
 * fragments straight from their static fields, so these must have been set by the running activity
 * first.
 */
package com.priretro.photoxpro.Callege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.Callege.ImagePicker.activities.CollageActivity;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgFinalImageFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgStickerSupplierFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgSupplierFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.CollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Services.PipFrameAndMaskDownloadService;
import com.priretro.photoxpro.activities.FinalImageActivity;
import com.priretro.photoxpro.fragments.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 5: a collage theme from its detail page, photos from the picker, background, sticker, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageTest {

    /**
     * One colour per photo index; writePhotos indexes this array, so a count above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    static final File SHOTS = new File("target/screens/collage");

    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Solid photos in the Pictures folder, the first one newest so the picker lists them in order. */
    public static void writePhotos(int count) throws Exception {
        // Robolectric's external storage Pictures folder, which may not exist yet, hence mkdirs.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 0; i < count; i++) {
            // Every pixel is COLORS[i], so whatever part of the photo a slot shows, its centre
            // pixel still names the photo.
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(pictures, "photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Photo i is dated i minutes back: photo0 is now and photo3 is 180000 ms earlier, so
            // the picker's newest-first list shows photo i at position i.
            file.setLastModified(System.currentTimeMillis() - i * 60000L);
        }
    }

    /**
     * Depth-first search that gives the first TextView whose text equals the given text exactly,
     * or null when none does.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The condition is always false, so idleUntil never stops early and this keeps the looper
     * running for the full millis, as a fixed wait.
     */
    public static void idle(long millis) throws Exception {
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, millis);
    }

    /**
     * Waits up to 20000 ms for the view to show the text; a failure message names the expected
     * text.
     */
    public static void waitFor(final TextView view, final String text) throws Exception {
        assertTrue(text, AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        }, 20000));
    }

    /** The next activity started of the given class; others started meanwhile are passed over. */
    public static Intent waitStarted(final Activity from, final Class<?> cls) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local variable of
        // this method.
        final Intent[] found = new Intent[1];
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // Each poll drains the started-activity queue until a match: intents of other
                // classes are consumed and lost, and those started after the match stay queued for
                // the next call.
                while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        }, 20000);
        // Fails with the class name when nothing of that class started within 20000 ms.
        assertNotNull(cls.getName(), found[0]);
        return found[0];
    }

    public static void click(RecyclerView list, int position, int id) throws Exception {
        // getChildAt takes the attached row at that index, which equals the adapter position only
        // while the list is unscrolled; an id of 0 clicks the row itself.
        View item = list.getChildAt(position);
        (id == 0 ? item : item.findViewById(id)).performClick();
        // The 300 ms pause lets the click's handlers and any posted work run before the next step.
        idle(300);
    }

    public static int centre(ImageView view) {
        // Assumes the view holds a BitmapDrawable, which throws ClassCastException otherwise; for
        // a 300 x 300 bitmap it reads pixel (150, 150).
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether the bitmap is one of the images in the folder. */
    public static boolean isFileIn(Bitmap bitmap, File dir) {
        // listFiles gives null for a missing folder, which throws here; files that do not decode
        // are skipped, and sameAs compares size, config and every pixel.
        for (File file : dir.listFiles()) {
            Bitmap image = BitmapFactory.decodeFile(file.getPath());
            if (image != null && image.sameAs(bitmap)) {
                return true;
            }
        }
        return false;
    }

    /** The Trio theme's detail page from its tile on Home; its zip comes through the download service. */
    static DetailActivity downloadTrio() throws Exception {
        Activity home = AppRun.startAtHome();
        // The Trio title and the preview image share a parent, so the preview is found next to the
        // title text.
        View title = findText(home.getWindow().getDecorView(), "Trio");
        ((View) title.getParent()).findViewById(R.id.ThemePreviewImage).performClick();
        DetailActivity detail = AppRun.launch(waitStarted(home, DetailActivity.class));
        TextView button = (TextView) detail.findViewById(R.id.DownloadNowText);
        detail.findViewById(R.id.DownloadNow).performClick();
        // Robolectric does not run a started service; the test builds
        // PipFrameAndMaskDownloadService with that intent and calls startCommand with flags 0 and
        // start id 1 itself.
        Intent service = shadowOf(detail).getNextStartedService();
        Robolectric.buildService(PipFrameAndMaskDownloadService.class, service).create().startCommand(0, 1);
        // The button reads "Select" once the theme's files are in place.
        waitFor(button, "Select");
        return detail;
    }

    @Test
    public void threePhotosInATrioThemeWithBackgroundAndStickerAreSaved() throws Exception {
        // Four photos, so that a fourth tap exists for the picker to refuse.
        writePhotos(4);
        DetailActivity detail = downloadTrio();

        // Select: the picker takes exactly three photos and refuses a fourth.
        detail.findViewById(R.id.DownloadNow).performClick();
        // The second tap on the same button, now "Select", starts the picker.
        Intent pick = waitStarted(detail, ImagePickerActivity.class);
        ImagePickerActivity picker = AppRun.launch(pick);
        idle(500);
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.pickerRecycler);
        for (int i = 0; i < 4; i++) {
            click(photos, i, 0);
        }
        assertEquals("You can select up to 3 photos", ShadowToast.getTextOfLatestToast());
        AppRun.screenshot(picker, SHOTS, "picker");
        picker.findViewById(R.id.btnPickerDone).performClick();
        // The picker returns the picked photos as a list under "image_uris", and only three of the
        // four taps took effect.
        assertEquals(3, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("image_uris").size());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Each photo in its masked slot under the theme's frame.
        CollageActivity collage = AppRun.launch(waitStarted(detail, CollageActivity.class));
        // Gives the collage screen 1500 ms to load the photos, masks and frame.
        idle(1500);
        AppRun.screenshot(collage, SHOTS, "slots");
        assertEquals(3, CollageMainFragment.arListView.size());
        for (int i = 0; i < 3; i++) {
            // Slot i showing COLORS[i] at its centre proves that the photos went into the slots in
            // picking order.
            assertEquals(COLORS[i], centre((ImageView) CollageMainFragment.arListView.get(i).findViewById(R.id.imgCroppdImage)));
        }
        assertNotNull(CollageMainFragment.imgPngFrame.getDrawable());
        // The blur works from the theme's background, not from its frame.
        assertTrue(CollageMainFragment.originalBitmap.sameAs(BitmapFactory.decodeFile(
                Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "themes/Collage/Trio/s_bg.png")));

        // Background store: download the Pastel/Mint pack, then pick one of its images.
        click(CollageMainFragment.background_category_recycler, 0, R.id.LL_Themes);
        CollageMainFragment.LL_Supplier.performClick();
        idle(300);
        RecyclerView packs = (RecyclerView) ClgSupplierFragment.RL_SupplierMainFragment.findViewById(R.id.background_category_recycler);
        // Opens the first pack's page, where its download button is.
        click(packs, 0, R.id.country_photo);
        TextView download = (TextView) ClgSupplierFragment.BackGroundFragment.findViewById(R.id.btnDownload);
        download.performClick();
        // The button reads "Completed" once the pack is downloaded.
        waitFor(download, "Completed");
        shadowOf(collage).clickMenuItem(R.id.action_done);
        idle(300);
        // The done menu item leaves the store open; the back press that follows is what closes it.
        assertEquals(View.VISIBLE, ClgSupplierFragment.RL_SupplierMainFragment.getVisibility());
        collage.onBackPressed();
        idle(300);
        click(CollageMainFragment.background_group_recycler, 0, R.id.imgCategoryPreview);
        click(CollageMainFragment.background_image_recycler, 0, R.id.imgCategoryPreview);
        // The blurred background must match one of the files downloaded into the Pastel/Mint
        // folder.
        assertTrue(isFileIn(((BitmapDrawable) CollageMainFragment.imageViewBlur.getDrawable()).getBitmap(),
                new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/Pastel/Mint")));
        AppRun.screenshot(collage, SHOTS, "background");

        // Next: stickers from the sticker store, then save.
        shadowOf(collage).clickMenuItem(R.id.action_done);
        shadowOf(collage).clickMenuItem(R.id.action_done);
        idle(300);
        shadowOf(collage).clickMenuItem(R.id.action_next);
        idle(300);
        collage.findViewById(R.id.txtMenuSticker).performClick();
        idle(300);
        collage.findViewById(R.id.txtStickerStore).performClick();
        idle(300);
        RecyclerView stickerPacks = (RecyclerView) ClgStickerSupplierFragment.RL_SupplierMainFragment.findViewById(R.id.background_category_recycler);
        click(stickerPacks, 0, R.id.country_photo);
        download = (TextView) ClgStickerSupplierFragment.BackGroundFragment.findViewById(R.id.btnDownload);
        download.performClick();
        waitFor(download, "Completed");
        collage.onBackPressed();
        idle(300);
        collage.onBackPressed();
        idle(300);
        click((RecyclerView) collage.findViewById(R.id.StickerCategory_recycler_view), 0, R.id.LL_Themes);
        // The child count before the sticker tap, to check that the tap adds exactly one view.
        int children = ClgFinalImageFragment.MainContainerArea.getChildCount();
        click(ClgFinalImageFragment.Sticker_recycler_view, 0, R.id.imgStickerIcon);
        assertEquals(children + 1, ClgFinalImageFragment.MainContainerArea.getChildCount());
        idle(300);
        AppRun.screenshot(collage, SHOTS, "sticker");
        shadowOf(collage).clickMenuItem(R.id.action_done);
        shadowOf(collage).clickMenuItem(R.id.action_done);
        idle(300);
        // Saving starts FinalImageActivity, whose "FinalURI" extra is the path of the saved file.
        shadowOf(collage).clickMenuItem(R.id.action_save);

        Intent result = waitStarted(collage, FinalImageActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("FinalURI"));
        // The saved image has the width of the container on screen, so it is saved at view size.
        assertEquals(ClgFinalImageFragment.MainContainerArea.getWidth(), saved.getWidth());
        AppRun.screenshot(AppRun.launch(result), SHOTS, "saved");
    }
}
