/*
 * Drives the Grid collage flow end to end under Robolectric with native graphics, against a
 * content server started from stubs/content before each test and stopped after it. The grid helper
 * opens Grid from Home's navigation drawer and checks that the picker refuses Done with nothing
 * chosen. It then picks the first count photos, hands the picker's result back to Home, launches
 * the editor, and checks each cell's centre colour against COLORS in picking order. The test runs
 * this with two photos, resets, and runs it again with four. It then downloads a background pack
 * and a sticker pack, applies one item from each, saves, and compares the saved image's width with
 * the editor's container.
 */
package com.priretro.photoxpro.NewCollage;

import static com.priretro.photoxpro.Callege.CollageTest.COLORS;
import static com.priretro.photoxpro.Callege.CollageTest.centre;
import static com.priretro.photoxpro.Callege.CollageTest.click;
import static com.priretro.photoxpro.Callege.CollageTest.idle;
import static com.priretro.photoxpro.Callege.CollageTest.isFileIn;
import static com.priretro.photoxpro.Callege.CollageTest.waitFor;
import static com.priretro.photoxpro.Callege.CollageTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.Callege.CollageTest;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.NewCollage.Fragment.NClgFinalImageFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NClgStickerSupplierFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NClgSupplierFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NewCollageMainFragment;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.FinalImageActivity;
import com.priretro.photoxpro.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.ContentServer;

/** Job 6: the drawer's Grid puts the picked photos in a grid; background, sticker, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GridCollageTest {

    /**
     * Screenshots from the helper and the test go under this directory, named grid2, grid4,
     * background, sticker and saved.
     */
    static final File SHOTS = new File("target/screens/grid");

    /**
     * Started fresh in setUp for every test and stopped in tearDown, so each test gets its own
     * server over the same stub files.
     */
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so a server from one test is never left running
        // into the next.
        server.stop();
    }

    /** Home's drawer "Grid", the first count photos picked; returns the grid editor. */
    static NewCollageActivity grid(Activity home, int count) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_grid, 0);
        // The picker is not launched by itself: the intent Home started is taken and launched by
        // hand, and kept so the picker's result can later be delivered against it.
        Intent pick = waitStarted(home, ImagePickerActivity.class);
        ImagePickerActivity picker = AppRun.launch(pick);
        idle(300);
        // The drawer's config asks for at least one photo: Done with none is refused.
        picker.findViewById(R.id.btnPickerDone).performClick();
        // The toast must match exactly, count included, and the picker must still be open so
        // photos can be chosen next.
        assertEquals("Select at least 1 photo(s)", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.pickerRecycler);
        // Tiles 0 to count-1 are tapped in order, so with count 4 the first four photos from
        // writePhotos(4) are chosen and cell i should show COLORS[i].
        for (int i = 0; i < count; i++) {
            click(photos, i, 0);
        }
        picker.findViewById(R.id.btnPickerDone).performClick();
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // picker's result is handed to Home with RESULT_OK against the original pick intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        NewCollageActivity collage = AppRun.launch(waitStarted(home, NewCollageActivity.class));
        // Gives the editor time to lay out its cells before the screenshot and the checks read
        // them.
        idle(500);
        AppRun.screenshot(collage, SHOTS, "grid" + count);
        // One cell view per picked photo, read from the fragment's static list.
        assertEquals(count, NewCollageMainFragment.arListView.size());
        for (int i = 0; i < count; i++) {
            // Each cell's centre colour must match the photo picked at that position, which proves
            // the picking order was kept.
            assertEquals(COLORS[i], centre((ImageView) NewCollageMainFragment.arListView.get(i).findViewById(R.id.imgCroppdImage)));
        }
        return collage;
    }

    @Test
    public void gridOfTwoAndOfFourWithBackgroundAndStickerIsSaved() throws Exception {
        // Four photos are written once, so both the two-photo and four-photo runs pick from the
        // same set.
        CollageTest.writePhotos(4);
        NewCollageActivity two = grid(AppRun.startAtHome(), 2);
        // Back at the main menu asks to reset; Yes drops the photos and closes the editor.
        two.onBackPressed();
        // Confirming the reset dialog must leave the editor finishing at once, with no idle
        // needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(two.isFinishing());

        // Started again from the launcher, Home (already filled) takes four photos.
        NewCollageActivity collage = grid(AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)), 4);

        // Background store: download the Pastel/Mint pack, then pick one of its images.
        click(NewCollageMainFragment.background_category_recycler, 0, R.id.LL_Themes);
        // The first category tile has just been tapped; LL_Supplier then opens the background
        // store, whose fragment fields are read next.
        NewCollageMainFragment.LL_Supplier.performClick();
        idle(300);
        RecyclerView packs = (RecyclerView) NClgSupplierFragment.RL_SupplierMainFragment.findViewById(R.id.background_category_recycler);
        // Tapping the first pack opens its detail screen with the Download button.
        click(packs, 0, R.id.country_photo);
        TextView download = (TextView) NClgSupplierFragment.BackGroundFragment.findViewById(R.id.btnDownload);
        download.performClick();
        // Polls until the button reads Completed, with the pack fetched from the content server.
        waitFor(download, "Completed");
        // Two Backs, each followed by idle, leave the pack detail and then the store, returning to
        // the background pickers.
        collage.onBackPressed();
        idle(300);
        collage.onBackPressed();
        idle(300);
        // First group, then its first image; that image becomes the blurred background.
        click(NewCollageMainFragment.background_group_recycler, 0, R.id.imgCategoryPreview);
        click(NewCollageMainFragment.background_image_recycler, 0, R.id.imgCategoryPreview);
        // The background bitmap must match a file in the unpacked Pastel/Mint folder under the
        // app's SD card path, so it came from the downloaded pack.
        assertTrue(isFileIn(((BitmapDrawable) NewCollageMainFragment.imageViewBlur.getDrawable()).getBitmap(),
                new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/Pastel/Mint")));
        AppRun.screenshot(collage, SHOTS, "background");

        // Next: a sticker from the sticker store, then save.
        collage.onBackPressed();
        collage.onBackPressed();
        idle(300);
        shadowOf(collage).clickMenuItem(R.id.action_next);
        idle(300);
        collage.findViewById(R.id.txtMenuSticker).performClick();
        idle(300);
        // The sticker store follows the background store's path: first pack, download, wait for
        // Completed, then back out twice.
        collage.findViewById(R.id.txtStickerStore).performClick();
        idle(300);
        RecyclerView stickerPacks = (RecyclerView) NClgStickerSupplierFragment.RL_SupplierMainFragment.findViewById(R.id.background_category_recycler);
        click(stickerPacks, 0, R.id.country_photo);
        download = (TextView) NClgStickerSupplierFragment.BackGroundFragment.findViewById(R.id.btnDownload);
        download.performClick();
        waitFor(download, "Completed");
        collage.onBackPressed();
        idle(300);
        collage.onBackPressed();
        idle(300);
        click((RecyclerView) collage.findViewById(R.id.StickerCategory_recycler_view), 0, R.id.LL_Themes);
        // The count before the tap is kept so the check below measures only what one tap adds.
        int children = NClgFinalImageFragment.MainContainerArea.getChildCount();
        click(NClgFinalImageFragment.Sticker_recycler_view, 0, R.id.imgStickerIcon);
        // Exactly one new child: one tap on a sticker icon adds one view to the container.
        assertEquals(children + 1, NClgFinalImageFragment.MainContainerArea.getChildCount());
        AppRun.screenshot(collage, SHOTS, "sticker");
        collage.onBackPressed();
        collage.onBackPressed();
        idle(300);
        // Save is pressed from the main menu, after two more Backs.
        shadowOf(collage).clickMenuItem(R.id.action_save);

        // FinalImageActivity receives the saved file's path in FinalURI.
        Intent result = waitStarted(collage, FinalImageActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("FinalURI"));
        // The saved bitmap must be as wide as the container on screen, so the image is saved at
        // the container's size.
        assertEquals(NClgFinalImageFragment.MainContainerArea.getWidth(), saved.getWidth());
        AppRun.screenshot(AppRun.launch(result), SHOTS, "saved");
    }
}
