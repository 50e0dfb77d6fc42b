/*
 * Gathers static helpers and static state used across the app's screens. Values one editor screen
 * produces, such as the working bitmaps, picked image URIs and loaded category lists, sit in these
 * public static fields and are read by the next screen, so they live for the whole process and
 * each assignment replaces what an earlier screen left. Bitmap helpers scale, sample-decode,
 * resize and blur. The file checks all build a path under the external storage root and test that
 * it exists, and the remaining methods animate panels and open store pages.
 */
package com.priretro.photoxpro.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.beans.PhotoFrameBeen;
import com.priretro.photoxpro.beans.PipCategoryBean;
import com.priretro.photoxpro.beans.PipFrameBean;
import com.priretro.photoxpro.beans.PipMaskBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Values and helpers shared by every screen: ad ids, the app's folders under external storage,
 * the state handed from one editor screen to the next, bitmap helpers and file checks.
 */
public class CommonUtilities {

    // Ad unit ids handed to the ad services.
    public static String BG_BANNER_ON_HOME = "BG_BANNER_ON_HOME";
    public static String AM_BANNER_ON_HOME = "AM_BANNER_ON_HOME";
    public static String BG_Intertitial_KEY = "BG_Intertitial_KEY";
    public static String AM_INTERTITIAL = "AM_INTERTITIAL";
    public static String BF_Native_KEY = "BF_Native_KEY";
    public static String BF_Native_MEDIUM = "BF_Native_MEDIUM";
    public static String TestDeviceFB = "TestDeviceFB";
    public static String TestDeviceID = "TestDeviceID";

    // The app's folders, appended to the external storage path.
    public static String SDCardPath = "/PhotoXPro/";
    /**
     * Built from SDCardPath when the class loads, so reassigning SDCardPath later does not change
     * this value.
     */
    public static String StickerSDCardPath = SDCardPath + "Stickers/";
    public static String MagicEffect = "MagicEffect/";
    public static String frames = "PhotoFrame/";
    // Sub-paths under ImageUrl.PhotoFrames and ImageUrl.MagicFrames.
    public static String PhotoFrame = "PhotoFrame/";
    public static String Preview = "Preview/";

    /**
     * Starts at 20; as a public static field, any screen's change stays for the rest of the
     * process.
     */
    public static int BlurProgress = 20;
    public static int AddCounter = 0;
    public static Bitmap bitmap, FinalBitmap, Orizanal, mBitmapBrush;
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    public static ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    public static ArrayList<String> ArrayListPipName = new ArrayList<>();
    public static ArrayList<PipCategoryBean> pipCategoryBeanArrayList = new ArrayList<>();
    public static ArrayList<PhotoFrameBeen> photoFrameadapterArrayList = new ArrayList<>();
    public static ArrayList<PhotoFrameBeans1> MagicEffectadapterArrayList = new ArrayList<>();

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The smaller of the two ratios decides, so both sides fit: 4000x3000 into 1080x1920 gives
        // ratios 0.27 and 0.64, and 0.27 scales it to 1080x810. Math.max keeps each side at least
        // one pixel, and a bitmap smaller than the box is scaled up.
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * Decodes a picked photo, sampled down by powers of two while its limiting side still covers
     * maxWidth x maxHeight, so a large camera photo is never held at full size; fitting it to the
     * display afterwards gives the same size as a full decode would.
     */
    public static Bitmap decodeSampledFile(String path, BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // The first pass only reads the image size into outWidth and outHeight, and the caller's
        // options object carries that size into the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave either side at or
        // above its limit. For a 4000x3000 photo with limits 1080x1920, 4000/2 = 2000 ≥ 1080 makes
        // the size 2. Then 4000/4 = 1000 and 3000/4 = 750 both fall short, so it decodes at about
        // 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        // Must be reset, otherwise the second decode would again return only bounds and no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Resizes the bitmap to exactly newWidth x newHeight.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // Separate x and y factors mean the aspect ratio is not kept; false turns off bitmap
        // filtering.
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }

    /**
     * Blurs a copy of the bitmap, first scaled by scale, with a box blur of the given radius run
     * twice in each direction. A radius below 1 gives the scaled copy unblurred.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Scaling down first shrinks the work: at scale 0.25 an 800x600 bitmap is blurred as
        // 200x150, and the result stays at that smaller size.
        int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        // The copy gives a mutable ARGB_8888 bitmap, which setPixels below needs, and leaves
        // sentBitmap untouched.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pix into tmp and then columns from tmp back into pix, so pix
        // holds the result after both passes. Repeating the box blur softens the hard square edges
        // a single box leaves.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // One pass of a running-sum box blur along rows (horizontal) or columns, from src into dst.
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Rows are contiguous, starting at line*w with step 1; columns start at index line and
        // step by w.
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Primes the window for index 0 with 2r+1 samples. Indices outside 0..len-1 are
            // clamped to the edge pixel, so edges repeat rather than fade to black.
            for (int i = -r; i <= r; i++) {
                int p = src[start + Math.min(len - 1, Math.max(0, i)) * step];
                // Alpha uses >>> so it comes out as 0..255 and not negative.
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int n = 2 * r + 1;
            // Writes each average, then slides the window one step, dropping the sample at i-r and
            // adding the one at i+r+1, both clamped. With r = 1 on the row 10, 20, 30 the sums run
            // 40, 60, 80, giving 13, 20, 26 after truncating division.
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                int out = src[start + Math.max(0, i - r) * step];
                int in = src[start + Math.min(len - 1, i + r + 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Every check appends its path to the external storage root, so relative paths must begin with
     * a slash.
     */
    private static boolean exists(String relativePath) {
        return new File(Environment.getExternalStorageDirectory() + relativePath).exists();
    }

    /** A theme file: themes/<category>/<pip>/<file> in the app folder. */
    public static boolean isFileFound(String CategoryName, String PipName, String FileName) {
        return exists(SDCardPath + "themes/" + CategoryName + "/" + PipName + "/" + FileName);
    }

    /** A file in a folder given from the external storage root. */
    public static boolean isFileFound(String dir, String FileName) {
        // dir is also appended to the storage root, so it must begin with a slash.
        return exists(dir + "/" + FileName);
    }

    /** A category file (favicon, promo) under Category/<category>/. */
    public static boolean isCFaviconFound(String CategoryName, String FileName) {
        return exists(SDCardPath + "Category/" + CategoryName + "/" + FileName);
    }

    public static boolean isSliderImageFound(String SliderPath) {
        return exists(SDCardPath + "Slider/" + SliderPath);
    }

    public static boolean isStickersFound(String StickerCategory, String FileName) {
        return exists(StickerSDCardPath + StickerCategory + "/" + FileName);
    }

    /** A background group folder backgrounds/<category>/<group>, or a file directly under the category. */
    public static boolean isBackgroundFound(String CategoryName, String GroupName) {
        return exists(SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName);
    }

    public static boolean isBackgroundFaviconFound(String CategoryName, String GroupName, String FileName) {
        return exists(SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName + "/" + FileName);
    }

    /** A more-apps banner saved by saveImageToSD. */
    public static boolean isBannerFound(String PackageName, String FileName) {
        return exists("/.Banner/.Prev/" + PackageName + "/" + FileName);
    }

    public static boolean isPFrameFileFound(String CategoryName, String DirName, String FileName) {
        return exists(SDCardPath + frames + CategoryName + "/" + DirName + "/" + FileName);
    }

    public static boolean isMFrameFileFound(String CategoryName, String DirName, String FileName) {
        return exists(SDCardPath + MagicEffect + CategoryName + "/" + DirName + "/" + FileName);
    }

    /** True when every mask and frame file of the theme is in its folder. */
    public static boolean isMultipleFileFound(String CategoryName, String PipName, ArrayList<PipMaskBean> masks, ArrayList<PipFrameBean> frames) {
        // Stops at the first missing file; empty mask and frame lists give true.
        for (PipMaskBean mask : masks) {
            if (!isFileFound(CategoryName, PipName, mask.getMaskName())) {
                return false;
            }
        }
        for (PipFrameBean frame : frames) {
            if (!isFileFound(CategoryName, PipName, frame.getFrameName())) {
                return false;
            }
        }
        return true;
    }

    /** Saves the bitmap as <external storage>/.Banner/.Prev/<package>/<file>. */
    public static void saveImageToSD(Bitmap bitmap, String PackageName, String FileName, Bitmap.CompressFormat format) {
        try {
            // mkdirs creates any missing parent folders, and an existing folder is fine. Failures
            // anywhere are printed and not thrown, so the caller gets no sign the save failed.
            File dir = new File(Environment.getExternalStorageDirectory() + "/.Banner/.Prev/" + PackageName);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, FileName));
            // Quality 100 is the highest; PNG ignores it as lossless.
            bitmap.compress(format, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void flyinQualityDialog(View view, Context context) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast));
    }

    public static void flyOutQualityDialog(View view, Context context) {
        // Visibility turns GONE right after the animation starts, not when it ends.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_fly_out));
        view.setVisibility(View.GONE);
    }

    /** Opens the store's page of this publisher's apps. */
    public static void moreApps(Context context) {
        openStore(context, "market://search?q=pub:" + context.getPackageName());
    }

    /** Opens this app's store page, where the user can rate it. */
    public static void ratingDialog(Context context) {
        openStore(context, "market://details?id=" + context.getPackageName());
    }

    private static void openStore(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets a non-activity context start the store activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
