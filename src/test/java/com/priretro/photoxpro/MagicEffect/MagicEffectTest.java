/*
 * Four Robolectric tests of the magic-effect flow, opened from Home's navigation drawer against a
 * fresh ContentServer for each test. The helpers move between activities by the intents each one
 * starts, launching the next by hand, and they wait through AppRun.idleUntil with a 20 s limit.
 * pickCropAndMask plays the device's part in the photo pick and the uCrop step, and returns once
 * the editor has hidden its GPUImageView, which the tests take as masking done. The tests check
 * what reaches storage and the database, the filter groups each mask gets, which layers can be
 * dragged, and the pixel colours of the drawn result.
 */
package com.priretro.photoxpro.MagicEffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectDetailActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.FinalImageActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** Job 8: magic effects from Home's drawer: packs, download, pick and crop, filter groups per mask, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicEffectTest {
    /**
     * Screenshots from every test go here; a later file with the same name overwrites an earlier
     * one.
     */
    static final File SHOTS = new File("target/magic-screens");
    /**
     * A condition that never holds, so idleUntil just runs the looper for its whole time.
     */
    static final Callable<Boolean> NEVER = new Callable<Boolean>() {
        public Boolean call() {
            return false;
        }
    };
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
     * Returns false when the 20 s pass first; callers assert on that.
     */
    static boolean until(Callable<Boolean> condition) throws Exception {
        return AppRun.idleUntil(condition, 20000);
    }

    /** Runs until the activity starts another one, and starts that one. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes what it returns, so each call to next takes a different
        // intent.
        final ShadowActivity s = shadowOf(from);
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                return (started[0] = s.getNextStartedActivity()) != null;
            }
        });
        // 300 ms more so the new activity's posted work runs before the caller looks at it.
        Activity next = AppRun.launch(started[0]);
        AppRun.idleUntil(NEVER, 300);
        return next;
    }

    static Activity magicEffects(Activity from) throws Exception {
        // Drains every start already recorded, so next below returns the drawer's start and not an
        // older one.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // Home's own start is still listed.
        }
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_MagicEffect, 0);
        return next(from);
    }

    /**
     * Simple class names of a group's filters in order, such as [GPUImageSepiaFilter]; the cast
     * throws for a filter that is not a group.
     */
    static String filterNames(GPUImageFilter group) {
        List<String> names = new ArrayList<String>();
        for (GPUImageFilter f : ((GPUImageFilterGroup) group).getFilters()) {
            names.add(f.getClass().getSimpleName());
        }
        return names.toString();
    }

    /**
     * Comma-joined labels of the attached rows only, so rows off screen are left out.
     */
    static String names(View list, int textId) {
        RecyclerView r = (RecyclerView) list;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(((TextView) r.getChildAt(i).findViewById(textId)).getText());
        }
        return b.toString();
    }

    static File photo() throws Exception {
        // 600×800 blue with a yellow circle of radius 220 at (300,400): at mid-height the photo is
        // yellow from x 80 to x 520.
        Bitmap p = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(p);
        c.drawColor(Color.rgb(40, 120, 200));
        Paint yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        c.drawCircle(300, 400, 220, yellow);
        // Written as JPEG at quality 90, so colours shift slightly; yellowAt's thresholds allow
        // for that.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        p.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Whether the view, drawn, is yellow (the photo) at the given fraction of its width, mid-height. */
    static boolean yellowAt(View v, float x) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Yellow means red and green above 200 and blue below 90; the blue background (40,120,200)
        // fails on blue.
        int p = b.getPixel((int) (b.getWidth() * x), b.getHeight() / 2);
        return Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 90;
    }

    /** A downloaded pack's Select: picks the photo, crops it, and waits until the editor has masked it. */
    static Activity pickCropAndMask(Activity detail) throws Exception {
        detail.findViewById(R.id.DownloadNow).performClick();
        ShadowActivity host = shadowOf(detail);
        // The app starts a chooser, and the intent it wraps must be a GET_CONTENT pick.
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the pick with a file URI of the written photo, as a gallery app would.
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Intent crop = host.getNextStartedActivityForResult().intent;
        // The crop must allow free-style cropping.
        assertTrue(crop.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        final Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // 1.5 s for uCrop to load the photo before Crop is tapped.
        AppRun.idleUntil(NEVER, 1500);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // uCrop finishes only after setting its result, so once it is finishing the result
                // intent is ready to pass on.
                return cropper.isFinishing();
            }
        }));
        // Hands the crop result back to Detail, which then starts the editor.
        host.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        final Activity editor = next(detail);
        // The pick and crop starts are still listed; only the editor's own starts come next.
        shadowOf(detail).clearNextStartedActivities();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                View gpu = editor.findViewById(R.id.GPUImageViewCroppedImage);
                return gpu != null && gpu.getVisibility() == View.GONE;
            }
        }));
        return editor;
    }

    static Callable<Boolean> textIs(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        };
    }

    @Test(timeout = 120000)
    public void downloadSelectApplyAndSave() throws Exception {
        // Home, then the drawer's Magic Effect entry, opens the pack preview.
        Activity preview = magicEffects(AppRun.startAtHome());
        RecyclerView rows = preview.findViewById(R.id.mainPip);
        // Rows are categories, each with its packs: Dreamy holds Glow and Mist, and Retro holds
        // Pixel and Plain.
        assertEquals("Dreamy,Retro", names(rows, R.id.txtCategoryName));
        assertEquals("Glow,Mist", names(rows.getChildAt(0).findViewById(R.id.similar_theme_recyclerView), R.id.txtTName));
        assertEquals("Pixel,Plain", names(rows.getChildAt(1).findViewById(R.id.similar_theme_recyclerView), R.id.txtTName));
        AppRun.screenshot(preview, SHOTS, "1_packs");

        // Mist: pdef.json (portrait) names masks m1 (Sepia, Blur) and m2 (no effect); sdef.json too.
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.similar_theme_recyclerView)).getChildAt(1)
                .findViewById(R.id.ThemePreviewImage).performClick();
        Activity detail = next(preview);
        final TextView label = detail.findViewById(R.id.DownloadNowText);
        assertEquals("Download Now", label.getText().toString());
        // The download runs in the background; until reports false if the label hasn't turned to
        // Select within 20 s.
        detail.findViewById(R.id.DownloadNow).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals("Select");
            }
        }));
        // The unpacked Mist folder, sorted by name; list returns null if the folder is missing.
        String[] files = new File(Environment.getExternalStorageDirectory(), "PhotoXPro/MagicEffect/Dreamy/Mist").list();
        Arrays.sort(files);
        // Exactly these seven files, so nothing from the download such as a temp file is left
        // beside them.
        assertEquals("[Mist.webp, bg.txt, frame.txt, m1.txt, m2.txt, pdef.json, sdef.json]", Arrays.toString(files));

        final Activity editor = pickCropAndMask(detail);
        final View gpu = editor.findViewById(R.id.GPUImageViewCroppedImage);
        // Each mask of pdef.json is a layer between background and frame: m1 (a centred circle)
        // through its Blur and Sepia group, fixed in place; m2 (the right half) unfiltered.
        ViewGroup layers = editor.findViewById(R.id.RL_MagicEffect);
        // One layer per mask named in pdef.json.
        assertEquals(2, layers.getChildCount());
        assertEquals("[GPUImageGaussianBlurFilter, GPUImageSepiaFilter]", filterNames(((GPUImageView) gpu).getFilter()));
        // Fixed or movable is read from the touch listener: none on the m1 layer, one on the m2
        // layer.
        assertNull(shadowOf((View) layers.getChildAt(0).findViewById(R.id.imgCroppdImage)).getOnTouchListener());
        assertNotNull(shadowOf((View) layers.getChildAt(1).findViewById(R.id.imgCroppdImage)).getOnTouchListener());
        // Yellow at a quarter and at three quarters of the width, so the photo shows through at
        // both points.
        assertTrue(yellowAt(editor.findViewById(R.id.FL_ImageFinal), 0.25f));
        assertTrue(yellowAt(editor.findViewById(R.id.FL_ImageFinal), 0.75f));
        AppRun.screenshot(editor, SHOTS, "2_editor");

        // Edit mode shows the original photo; leaving it rebuilds the layers from what it showed.
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        AppRun.idleUntil(NEVER, 300);
        // Orizanal must hold the photo and be the very bitmap shown in imgMain, the same object
        // rather than an equal copy.
        assertNotNull(CommonUtilities.Orizanal);
        assertSame(CommonUtilities.Orizanal, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgMain)).getDrawable()).getBitmap());
        // The second tap leaves edit mode; the layers are rebuilt, so the wait is for two children
        // again.
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) editor.findViewById(R.id.RL_MagicEffect)).getChildCount() == 2;
            }
        }));
        assertTrue(yellowAt(editor.findViewById(R.id.FL_ImageFinal), 0.25f));

        // The in-editor store: Retro's Pixel downloads and replaces Mist; its masks m1 (Pixelation)
        // and m2 (Posterize) are both filtered layers.
        editor.findViewById(R.id.LL_Supplier).performClick();
        AppRun.idleUntil(NEVER, 500);
        // Row 1 of the store is Retro, and its first pack is Pixel.
        RecyclerView store = editor.findViewById(R.id.category_theme_recyclerView);
        ((RecyclerView) store.getChildAt(1).findViewById(R.id.fragment_last_books_recycler)).getChildAt(0)
                .findViewById(R.id.ThemePreviewImage).performClick();
        AppRun.idleUntil(NEVER, 500);
        final TextView storeLabel = editor.findViewById(R.id.DownloadNowText);
        editor.findViewById(R.id.DownloadNow).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return storeLabel.getText().toString().equals("Select");
            }
        }));
        // Select in the in-editor store applies Pixel to the photo already in use, with no new
        // pick or crop.
        editor.findViewById(R.id.DownloadNow).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                View pixelGpu = editor.findViewById(R.id.GPUImageViewCroppedImage);
                return pixelGpu != null && pixelGpu.getVisibility() == View.GONE;
            }
        }));
        // Fetched again, since the layers were rebuilt.
        layers = editor.findViewById(R.id.RL_MagicEffect);
        assertEquals(2, layers.getChildCount());
        // The GPUImageView found under this id carries a group holding Posterize alone.
        assertEquals("[GPUImagePosterizeFilter]", filterNames(((GPUImageView) editor.findViewById(R.id.GPUImageViewCroppedImage)).getFilter()));
        // Pixel's second layer has no touch listener, unlike Mist's m2, so it stays fixed.
        assertNull(shadowOf((View) layers.getChildAt(1).findViewById(R.id.imgCroppdImage)).getOnTouchListener());
        AppRun.screenshot(editor, SHOTS, "3_pixel");

        // Next moves on to the final screen, where Save is offered.
        shadowOf(editor).clickMenuItem(R.id.action_next);
        AppRun.idleUntil(NEVER, 500);
        AppRun.screenshot(editor, SHOTS, "4_final");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Activity done = next(editor);
        assertTrue(done instanceof FinalImageActivity);
        Bitmap saved = BitmapFactory.decodeFile(done.getIntent().getStringExtra("FinalURI"));
        // Three fifths across at mid-height the saved file must still show the yellow photo; a
        // failure reports the pixel in hex.
        int p = saved.getPixel(saved.getWidth() * 3 / 5, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(p), Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 90);
    }

    @Test(timeout = 120000)
    public void whatABrokenOffDownloadLeftBlocksNeitherTheNextDownloadNorTheEditor() throws Exception {
        Activity preview = magicEffects(AppRun.startAtHome());
        // An earlier run stopped mid-download: its queue row, Mist's half-written zip in temp, and
        // Retro's folder holding only its temp folder.
        SQLiteDatabase db = preview.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // A leftover queue row with Id 99; a new download must start despite it.
        db.execSQL("INSERT INTO MagicDownloadMaster(Id) VALUES (?)", new Object[]{99});
        db.close();
        File effects = new File(Environment.getExternalStorageDirectory(), "PhotoXPro/MagicEffect");
        // Empty temp folders as a stopped download would leave them; Retro's folder holds nothing
        // else.
        new File(effects, "Retro/temp").mkdirs();
        new File(effects, "Dreamy/temp").mkdirs();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("Mist/Mist.webp"));
        // Random bytes barely compress, so the zip is about 8000 bytes and its central directory
        // sits at the very end.
        byte[] noise = new byte[8000];
        new Random(7).nextBytes(noise);
        entries.write(noise);
        entries.close();
        FileOutputStream half = new FileOutputStream(new File(effects, "Dreamy/temp/Mist"));
        // Only the first half is written, so the zip has no central directory and can't be
        // unpacked.
        half.write(zip.toByteArray(), 0, zip.size() / 2);
        half.close();

        ((RecyclerView) ((RecyclerView) preview.findViewById(R.id.mainPip)).getChildAt(0).findViewById(R.id.similar_theme_recyclerView))
                .getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        Activity detail = next(preview);
        TextView label = detail.findViewById(R.id.DownloadNowText);
        // The tap starts despite the old row; the broken zip fails to unpack and is dropped ...
        detail.findViewById(R.id.DownloadNow).performClick();
        // The failed unpack shows Error in the AppName view and puts the label back to Download
        // Now.
        assertTrue(until(textIs(detail.findViewById(R.id.AppName), "Error")));
        assertEquals("Download Now", label.getText().toString());
        // ... so the next tap downloads the pack afresh.
        detail.findViewById(R.id.DownloadNow).performClick();
        // The second tap must fetch a fresh zip rather than reuse the broken one.
        assertTrue(until(textIs(label, "Select")));

        Activity editor = pickCropAndMask(detail);
        // The fresh pack masks normally into two layers.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.RL_MagicEffect)).getChildCount());
    }

    @Test(timeout = 120000)
    public void anOfflineTapQueuesNothingAndALaterTapDownloads() throws Exception {
        Activity preview = magicEffects(AppRun.startAtHome());
        ((RecyclerView) ((RecyclerView) preview.findViewById(R.id.mainPip)).getChildAt(0).findViewById(R.id.similar_theme_recyclerView))
                .getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        Activity detail = next(preview);
        final TextView label = detail.findViewById(R.id.DownloadNowText);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Saved before it is cleared, so the same network can be restored.
        NetworkInfo online = ((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, the device reports itself offline.
        network.setActiveNetworkInfo(null);
        detail.findViewById(R.id.DownloadNow).performClick();
        // An offline tap leaves the label unchanged and shows imgClose.
        assertEquals("Download Now", label.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgClose).getVisibility());

        // Back online, a tap downloads normally, so the offline tap left nothing queued that
        // blocks it.
        network.setActiveNetworkInfo(online);
        detail.findViewById(R.id.DownloadNow).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals("Select");
            }
        }));
    }

    @Test(timeout = 120000)
    public void aCategoryScreenOpensItsPacksAndRowsDoNotRepeat() throws Exception {
        // Opening Magic Effects a second time must not repeat the category rows: there are still
        // two.
        Activity preview = magicEffects(magicEffects(AppRun.startAtHome()));
        RecyclerView rows = preview.findViewById(R.id.mainPip);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Retro's More opens its category screen.
        rows.getChildAt(1).findViewById(R.id.RL_TextMore).performClick();
        Activity category = next(preview);
        RecyclerView packs = category.findViewById(R.id.category_theme_recyclerView);
        assertEquals("Pixel,Plain", names(packs, R.id.txtTName));
        packs.getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        // Plain, the second pack, must open MagicEffectDetailActivity with CID Retro, and that
        // screen shows Retro as its category name.
        Intent opened = shadowOf(category).getNextStartedActivity();
        assertEquals(MagicEffectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Retro", opened.getStringExtra("CID"));
        assertEquals("Retro", ((TextView) AppRun.launch(opened).findViewById(R.id.ThemeCategoryName)).getText().toString());
    }
}
