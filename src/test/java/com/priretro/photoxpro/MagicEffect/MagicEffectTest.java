package com.priretro.photoxpro.MagicEffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment.MagicEffectMainFragment;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectDetailActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.FinalImageActivity;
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

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

import contentserver.ContentServer;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Job 8: magic effects from Home's drawer: packs, download, pick and crop, filter groups per mask, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicEffectTest {
    static final File SHOTS = new File("target/magic-screens");
    static final Callable<Boolean> NEVER = new Callable<Boolean>() {
        public Boolean call() {
            return false;
        }
    };
    ContentServer server;
    GlWatch gl;

    /**
     * Robolectric has no OpenGL: GPUImageView.capture() waits for a frame its GL thread never
     * draws. When the main thread waits there, this notes the filter group the editor set and
     * interrupts the wait; the editor's own catch then leaves that layer out.
     */
    static class GlWatch extends Thread {
        final Thread main;
        final List<String> groups = Collections.synchronizedList(new ArrayList<String>());
        volatile boolean done;

        GlWatch(Thread main) {
            this.main = main;
            setDaemon(true);
        }

        boolean inCapture() {
            for (StackTraceElement e : main.getStackTrace()) {
                if (e.getMethodName().equals("capture") && e.getClassName().endsWith(".GPUImageView")) {
                    return true;
                }
            }
            return false;
        }

        public void run() {
            try {
                while (!done) {
                    if (main.getState() == Thread.State.WAITING && inCapture()) {
                        StringBuilder names = new StringBuilder();
                        for (GPUImageFilter f : MagicEffectMainFragment.filterGroup.getFilters()) {
                            names.append(names.length() > 0 ? " " : "").append(f.getClass().getSimpleName());
                        }
                        groups.add(names.toString());
                        main.interrupt();
                        while (inCapture()) {
                            Thread.sleep(5);
                        }
                    }
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
        // The device has OpenGL ES 2.0, which GPUImageView checks when it is created.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        gl = new GlWatch(Thread.currentThread());
        gl.start();
    }

    @After
    public void tearDown() {
        gl.done = true;
        server.stop();
    }

    static boolean until(Callable<Boolean> condition) throws Exception {
        return AppRun.idleUntil(condition, 20000);
    }

    /** Runs until the activity starts another one, and starts that one. */
    static Activity next(Activity from) throws Exception {
        final ShadowActivity s = shadowOf(from);
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                return (started[0] = s.getNextStartedActivity()) != null;
            }
        });
        Activity next = AppRun.launch(started[0]);
        AppRun.idleUntil(NEVER, 300);
        return next;
    }

    static Activity magicEffects(Activity from) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // Home's own start is still listed.
        }
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_MagicEffect, 0);
        return next(from);
    }

    static String names(View list, int textId) {
        RecyclerView r = (RecyclerView) list;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(((TextView) r.getChildAt(i).findViewById(textId)).getText());
        }
        return b.toString();
    }

    static File photo() throws Exception {
        Bitmap p = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(p);
        c.drawColor(Color.rgb(40, 120, 200));
        Paint yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        c.drawCircle(300, 400, 220, yellow);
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
        int p = b.getPixel((int) (b.getWidth() * x), b.getHeight() / 2);
        return Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 90;
    }

    @Test(timeout = 120000)
    public void downloadSelectApplyAndSave() throws Exception {
        Activity preview = magicEffects(AppRun.startAtHome());
        RecyclerView rows = preview.findViewById(R.id.mainPip);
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
        detail.findViewById(R.id.DownloadNow).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals("Select");
            }
        }));
        String[] files = new File(Environment.getExternalStorageDirectory(), "PhotoXPro/MagicEffect/Dreamy/Mist").list();
        Arrays.sort(files);
        assertEquals("[Mist.webp, bg.txt, frame.txt, m1.txt, m2.txt, pdef.json, sdef.json]", Arrays.toString(files));

        detail.findViewById(R.id.DownloadNow).performClick();
        ShadowActivity host = shadowOf(detail);
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Intent crop = host.getNextStartedActivityForResult().intent;
        assertTrue(crop.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        final Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        AppRun.idleUntil(NEVER, 1500);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return cropper.isFinishing();
            }
        }));
        host.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        final Activity editor = next(detail);
        final View gpu = editor.findViewById(R.id.GPUImageViewCroppedImage);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return gpu.getVisibility() == View.GONE;
            }
        }));
        // m1's group was built and set, but its capture cannot finish here; m2's layer (the photo
        // through the right-half mask) lies between background and frame.
        assertEquals(Arrays.asList("GPUImageGaussianBlurFilter GPUImageSepiaFilter"), gl.groups);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.RL_MagicEffect)).getChildCount());
        assertTrue(yellowAt(editor.findViewById(R.id.FL_ImageFinal), 0.75f));
        assertFalse(yellowAt(editor.findViewById(R.id.FL_ImageFinal), 0.25f));
        AppRun.screenshot(editor, SHOTS, "2_editor");

        // Edit mode shows the original photo; leaving it rebuilds the layers from what it showed.
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        AppRun.idleUntil(NEVER, 300);
        assertNotNull(CommonUtilities.Orizanal);
        assertSame(CommonUtilities.Orizanal, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgMain)).getDrawable()).getBitmap());
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return gl.groups.size() == 2 && ((ViewGroup) editor.findViewById(R.id.RL_MagicEffect)).getChildCount() == 1;
            }
        }));
        assertTrue(yellowAt(editor.findViewById(R.id.FL_ImageFinal), 0.75f));

        shadowOf(editor).clickMenuItem(R.id.action_next);
        AppRun.idleUntil(NEVER, 500);
        AppRun.screenshot(editor, SHOTS, "3_final");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Activity done = next(editor);
        assertTrue(done instanceof FinalImageActivity);
        Bitmap saved = BitmapFactory.decodeFile(done.getIntent().getStringExtra("FinalURI"));
        int p = saved.getPixel(saved.getWidth() * 3 / 5, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(p), Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 90);
    }

    @Test(timeout = 120000)
    public void aCategoryScreenOpensItsPacksAndRowsDoNotRepeat() throws Exception {
        Activity preview = magicEffects(magicEffects(AppRun.startAtHome()));
        RecyclerView rows = preview.findViewById(R.id.mainPip);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).findViewById(R.id.RL_TextMore).performClick();
        Activity category = next(preview);
        RecyclerView packs = category.findViewById(R.id.category_theme_recyclerView);
        assertEquals("Pixel,Plain", names(packs, R.id.txtTName));
        packs.getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        Intent opened = shadowOf(category).getNextStartedActivity();
        assertEquals(MagicEffectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Retro", opened.getStringExtra("CID"));
        assertEquals("Retro", ((TextView) AppRun.launch(opened).findViewById(R.id.ThemeCategoryName)).getText().toString());
    }
}
