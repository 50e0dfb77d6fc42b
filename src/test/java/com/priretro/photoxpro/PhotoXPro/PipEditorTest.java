/*
 * Drives the PIP editor end to end under Robolectric with native graphics on a 360x640dp xhdpi
 * screen. The test opens a theme's detail page, runs the frame download service by hand, and
 * returns a generated photo as the picked image. It then adds a downloaded background, a sticker
 * from a paid pack and a text, and saves the result. Every user action goes through the static
 * helpers, which click or press and then advance the main looper one second. The editor's views
 * are reached through the fragments' static fields, and pixels are compared with near().
 */
package com.priretro.photoxpro.PhotoXPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.PhotoXPro.activities.PhotoXProMainActivity;
import com.priretro.photoxpro.PhotoXPro.fragments.BackgoundImageDownloadFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.StickersDownloadFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProFinalImageFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Services.PipFrameAndMaskDownloadService;
import com.priretro.photoxpro.activities.FinalImageActivity;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.fragments.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 4: the PIP editor, from the first start to the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PipEditorTest {

    /**
     * Solid colour the picked photo is filled with. Blurring or JPEG-compressing a single colour
     * keeps it close to this value, so pixels both inside and outside the mask can be checked
     * against it.
     */
    static final int PHOTO = 0xFF1A237E;
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Serves the files under stubs/content for this test. tearDown stops the server, so the
        // next test can start its own.
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A user's tap; the panel animations run out. */
    static void tap(View view) {
        // performClick returns false when the view has no click listener, so a tap that would do
        // nothing fails the test. idleFor then runs main-looper work that is due within one second
        // of fake time.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void back(Activity activity) {
        // Lets the closing transition finish, the same way tap does, before the next step looks up
        // views.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void menu(Activity activity, int id) {
        // Fires the options item through Robolectric's shadow, as if the user chose it, without
        // opening the menu.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static View row(RecyclerView list, int position, int id) {
        // findViewByPosition returns null for a position that is not laid out, so this throws
        // NullPointerException unless the row is on screen.
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    /** Waits for a download or save running off the main thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test when the condition is still false after 30000 ms.
        assertTrue(AppRun.idleUntil(condition, 30000));
    }

    static Callable<Boolean> labelIs(final TextView label, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Compares the whole label exactly, so a text such as "Selected" does not count as
                // "Select".
                return label.getText().toString().equals(text);
            }
        };
    }

    static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // (10,20,30) against (30,40,50) gives 20+20+20 = 60, which is not below 60, so those two
        // colours do not count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException when the drawable is not a BitmapDrawable, and
        // NullPointerException when there is none.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void themeOverPickedPhotoWithBackgroundStickerAndTextIsSaved() throws Exception {
        Activity home = AppRun.startAtHome();
        // Heart (PipId 3, category Love), opened as Home's theme rows open it; its zip comes
        // from the stand-in through PipFrameAndMaskDownloadService.
        DetailActivity.launch(home, new ImageView(home), server.baseUrl() + "preview.jpg", "3", "2", "love$heart$red");
        // Robolectric only records started activities, so the intent recorded on home is taken and
        // its activity is brought up.
        DetailActivity detail = AppRun.launch(AppRun.nextStarted(home));
        TextView button = (TextView) detail.findViewById(R.id.DownloadNowText);
        tap(detail.findViewById(R.id.DownloadNow));
        // Robolectric records startService calls without running them. The service is therefore
        // built from the recorded intent and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(PipFrameAndMaskDownloadService.class, shadowOf(detail).getNextStartedService()).create().startCommand(0, 1);
        // The button reads "Select" once the pack has been downloaded, and the second tap then
        // asks for a photo.
        waitFor(labelIs(button, "Select"));
        tap(detail.findViewById(R.id.DownloadNow));

        // Writes a 600x400 JPEG at quality 95 into the public Pictures folder, so the URI returned
        // below points at a real image that can be decoded.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap picked = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picked.eraseColor(PHOTO);
        FileOutputStream out = new FileOutputStream(photo);
        picked.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The recorded intent carries the GET_CONTENT request in its EXTRA_INTENT, the way a
        // chooser wraps it.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the file's URI as a successful result; that result is what makes the detail
        // screen start the editor.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final PhotoXProMainActivity editor = AppRun.launch(AppRun.nextStarted(detail));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the photo inside the theme's mask, the frame's band around it, the blurred photo outside
        Bitmap screen = BitmapFactory.decodeFile(AppRun.screenshot(editor, new File("target/pip-screens"), "pip-editor").getPath());
        // getLocationInWindow gives the card's top-left corner in window pixels, which are the
        // screenshot's coordinates.
        int[] card = new int[2];
        View cardView = editor.findViewById(R.id.FL_ImageFinal);
        cardView.getLocationInWindow(card);
        assertTrue(near(PHOTO, screen.getPixel(card[0] + cardView.getWidth() / 2, card[1] + cardView.getHeight() / 2)));
        Bitmap frame = shown(XProMainFragment.imgPngFrame);
        // One tenth of the way across the card, the screen must match the frame's own pixel at the
        // same relative spot. For a card 700 px wide, that is 70 px in from its left edge.
        assertTrue(near(frame.getPixel(frame.getWidth() / 10, frame.getHeight() / 2), screen.getPixel(card[0] + cardView.getWidth() / 10, card[1] + cardView.getHeight() / 2)));
        // Four pixels in from the card's corner lies outside the mask. There the blurred copy of a
        // single-colour photo is still near PHOTO.
        assertTrue(near(PHOTO, screen.getPixel(card[0] + 4, card[1] + 4)));

        // the promo area with no app list loaded, as offline: the tap opens nothing and the editor stays
        Common.withBannersArrayList.clear();
        // Both lists are static fields of Common, so emptying them leaves the promo area with no
        // apps to offer.
        Common.commonAllAppsArrayList.clear();
        // The tap still has to find a click listener, and the steps that follow need the editor to
        // stay in front.
        tap(editor.findViewById(R.id.LL_MainAddArea));

        // background store: category Pastel, group Mint downloaded; its first image replaces the blur
        tap(row(XProMainFragment.background_category_recycler, 0, R.id.LL_Themes));
        tap(editor.findViewById(R.id.LL_Supplier));
        tap(row((RecyclerView) XProMainFragment.SupplierFragment.findViewById(R.id.background_category_recycler), 0, R.id.country_photo));
        tap(BackgoundImageDownloadFragment.btnDownload);
        // The download runs off the main thread; the button reads "Completed" when it ends.
        waitFor(labelIs(BackgoundImageDownloadFragment.btnDownload, "Completed"));
        // The first back press closes the download page and the second closes the supplier screen,
        // returning to the editor's background lists.
        back(editor);
        back(editor);
        tap(row((RecyclerView) editor.findViewById(R.id.background_group_recycler), 0, R.id.imgCategoryPreview));
        tap(row(XProMainFragment.background_image_recycler, 0, R.id.imgCategoryPreview));
        Bitmap background = shown(XProMainFragment.imgBlurView);
        // The group is unpacked under external storage. The shown bitmap must equal mint1.png or
        // mint2.png pixel for pixel.
        File group = new File(Environment.getExternalStorageDirectory(), "PhotoXPro/backgrounds/Pastel/Mint");
        assertTrue(background.sameAs(BitmapFactory.decodeFile(new File(group, "mint1.png").getPath()))
                || background.sameAs(BitmapFactory.decodeFile(new File(group, "mint2.png").getPath())));
        AppRun.screenshot(editor, new File("target/pip-screens"), "pip-background");
        // Two done presses close the background panels, and next moves on to the
        // XProFinalImageFragment stage whose views the steps below use.
        menu(editor, R.id.action_done);
        menu(editor, R.id.action_done);
        menu(editor, R.id.action_next);

        // sticker store: Party isn't free: its page shows the price, and the button downloads it
        tap(editor.findViewById(R.id.txtMenuSticker));
        tap(editor.findViewById(R.id.txtStickerStore));
        tap(row((RecyclerView) XProFinalImageFragment.DownloadFragment.findViewById(R.id.background_category_recycler), 1, R.id.country_photo));
        // The price is compared exactly, including the space after the dollar sign.
        assertEquals("$ 0.99", StickersDownloadFragment.btnDownload.getText().toString());
        tap(StickersDownloadFragment.btnDownload);
        waitFor(labelIs(StickersDownloadFragment.btnDownload, "Completed"));
        back(editor);
        back(editor);
        tap(row((RecyclerView) editor.findViewById(R.id.StickerCategory_recycler_view), 0, R.id.LL_Themes));
        tap(row(XProFinalImageFragment.Sticker_recycler_view, 0, R.id.imgStickerIcon));
        // Child 1 of MainContainerArea is taken as the new sticker, with child 0 being what the
        // container held before.
        ImageView sticker = (ImageView) XProFinalImageFragment.MainContainerArea.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), a move to (10,-190) and up there make a 200 px upward drag over 60 ms
        // of event time, with metaState 0.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, -190, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, -190, 0));
        menu(editor, R.id.action_done);
        menu(editor, R.id.action_done);

        // a text
        tap(editor.findViewById(R.id.txtMenuText));
        ((EditText) editor.findViewById(R.id.edtFinalText)).setText("Hello");
        tap(editor.findViewById(R.id.btnTextOk));
        // The text view is expected as the next child, index 2, after the sticker.
        TextView text = (TextView) XProFinalImageFragment.MainContainerArea.getChildAt(2);
        menu(editor, R.id.action_done);

        // save: the picture file holds the sticker and the text, and FinalImageActivity opens
        menu(editor, R.id.action_save);
        // Saving runs off the main thread and ends by starting an activity, so the test waits
        // until a start is recorded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.nextStarted(editor) != null;
            }
        });
        Intent saved = AppRun.nextStarted(editor);
        assertEquals(FinalImageActivity.class.getName(), saved.getComponent().getClassName());
        // The FinalURI extra holds a file path, which is decoded directly.
        Bitmap picture = BitmapFactory.decodeFile(saved.getStringExtra("FinalURI"));
        // With equal widths, view coordinates inside MainContainerArea can be used as pixel
        // coordinates in the saved file.
        assertEquals(XProFinalImageFragment.MainContainerArea.getWidth(), picture.getWidth());
        assertTrue(near(background.getPixel(0, 0), picture.getPixel(4, 4)));
        Bitmap stickerArt = shown(sticker);
        // getX and getY give the sticker's position after the drag. The saved picture's pixel at
        // that centre must match the centre of the sticker's art.
        assertTrue(near(stickerArt.getPixel(stickerArt.getWidth() / 2, stickerArt.getHeight() / 2),
                picture.getPixel((int) (sticker.getX() + sticker.getWidth() / 2), (int) (sticker.getY() + sticker.getHeight() / 2))));
        // Counts the near-white pixels along the text's middle row across its width. More than
        // three means the text was drawn into the file.
        int light = 0;
        for (int x = text.getLeft(); x < text.getRight(); x++) {
            if (near(Color.WHITE, picture.getPixel(x, (text.getTop() + text.getBottom()) / 2))) {
                light++;
            }
        }
        assertTrue(light > 3);
        // Launching the saved intent also fails the test if FinalImageActivity crashes on start.
        AppRun.launch(saved);
    }
}
