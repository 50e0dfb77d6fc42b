package com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.FilterFragment.MagicFinalImageFragment;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.MagicEffect.beens.ThemeBeen;
import com.priretro.photoxpro.PhotoFrame.beens.PosterizeBeans;
import com.priretro.photoxpro.PhotoXPro.MaskableFrameLayout.MaskableFrameLayout;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the two supplier panels, and OnTouchListener as a pass-through.
 * The instance holds few fields of its own. The rest are statics, so the nested static adapters
 * and the async task can reach them without a reference to the fragment. A new instance created by
 * the edit toggle therefore sees the SPFlag, counters and views left by the previous one until its
 * own onCreateView reassigns them.
 */
public class MagicEffectMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
     LinearLayoutManager linearLayoutManager;
    /**
     * Layout choice when a pack has both definitions: true means portrait (height is 140% of
     * width) and false means square. The square menu item and FrameAdapter set it; onCreateView
     * and onCreateOptionsMenu read it. Being static, it survives the fragment rebuild done by the
     * edit toggle.
     */
    public static boolean SPFlag = true;
    /**
     * Starts at 1 and is incremented once per click handled by onClick, before the view id is
     * examined.
     */
    public static int AddCounter = 1;
    /**
     * Edit-mode toggle for the action_edit item: 0 means the composed layers are showing, 1 means
     * the edit view with the movable photo is showing. Separate from the lower-case counter, which
     * indexes masks.
     */
    static int Counter = 0;
    /**
     * Set to 1 when a category preview is tapped in StickerCategoryAdapter; nothing in this class
     * sets it back.
     */
    public static int ClickCounter = 0;
    /**
     * Default display captured in FindControls. Every layout path takes DisplayWidth from its
     * width, so it must be set before onCreateView, the square toggle or a frame tap computes
     * sizes.
     */
    static Display display;
    /**
     * Name and list position of the last tapped category, stored by StickerCategoryAdapter and
     * passed as CName and CID when LL_SupplierCategory is clicked. ID is the adapter position
     * turned into a string.
     */
    static String CategoryName;
    static String ID;
    /**
     * Two bottom panels swapped by flyOut: StickerCategory holds the category list and
     * StickerCategoryData holds the frames of the chosen category.
     */
    public static LinearLayout StickerCategory;
    public static LinearLayout StickerCategoryData;
    /**
     * Size in pixels of every layer, background, frame, overlay and mask bitmap. Width is the
     * display width. Height is width*140/100 for portrait or equal to the width for square, and it
     * is recomputed before each Portrait_doMasking or Square_doMasking call.
     */
    static int DisplayWidth, DisplayHeight;
    static RecyclerView Theme_recycler_view;
    static RecyclerView Theme_recycler_view_Category;
    LinearLayout toolbar_area;
    static ImageView imgframe;
    public static AppPrefs appPrefs;
    static LinearLayout LL_Supplier;
    static LinearLayout LL_SupplierCategory;
    /**
     * Themes parsed from the current definition file. It is replaced on each parse, and only
     * element 0 is used: for the background, the frame and the mask list walked by
     * finalGPUAssignAsyncTask. It stays empty when the JSON cannot be read or parsed.
     */
    private static ArrayList<ThemeBeen> arrayList1;
    /**
     * Holds the theme object of the current loop pass in either parser, and keeps the last one
     * afterwards.
     */
    static JSONObject jsonObject;
    /**
     * External storage root, read once when the class is loaded. Every pack path is this root plus
     * CommonUtilities.SDCardPath plus the MagicEffect folder plus the pack folder.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Container that receives one inflated mask layout per processed mask, so the masks stack in
     * list order. It is cleared at the start of each masking pass and when the edit toggle closes.
     */
    public static RelativeLayout RL_MagicEffect;
    DatabaseAdapter databaseAdapter;
    private static ImageView imgBgMain;

    /**
     * Menu items captured in onCreateOptionsMenu and used from static code: imgReset is the edit
     * toggle, imgSquare the portrait/square toggle and imgNext the forward action. Adapter clicks
     * and onPostExecute dereference them, so the options menu must already be created.
     */
    static MenuItem imgReset;
    static MenuItem imgSquare;
    public static MenuItem imgNext;


    ImageView imgEdit;
    /**
     * Index of the mask that the next finalGPUAssignAsyncTask run renders. onPostExecute advances
     * it and resets it to 0 when the last mask is done.
     */
    static int counter = 0;
    /**
     * The user photo shown in the edit view. doMasking sets it to CommonUtilities.Orizanal, and in
     * edit mode it gets a MultiTouchListener before the edit view is captured.
     */
    static ImageView imgMain;
    static ImageView imgframeMain;
    /**
     * Filter objects rebuilt on each task run. filterGroup collects every enabled effect for the
     * current mask, and the single-effect fields keep the last instance created.
     */
    public static GPUImageFilterGroup filterGroup;
    public static GPUImageGaussianBlurFilter blurFilter;
    /**
     * GPU renderer taken from the inflated mask layout. Each task run gives it
     * CommonUtilities.bitmap, applies the filter group and captures the result; it is hidden once
     * all masks are done.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    /**
     * The final composition, captured by the next action through its drawing cache and sized to
     * DisplayWidth by DisplayHeight in each masking pass.
     */
    private static RelativeLayout FL_ImageFinal;
    private static RelativeLayout RL_EditView;
    private static RelativeLayout RL_GPU;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    public static GPUImageSepiaFilter sepiaFilter;
    /**
     * The one dialog that dismissProgress closes. showProgress overwrites this reference, so each
     * show must be matched by a dismiss before the next show, or the earlier dialog is no longer
     * held here.
     */
    private static ProgressDialog progress;
    /**
     * Host activity stored in onCreateView. Static code uses it to inflate layouts, run on the UI
     * thread, build drawables, load animations and create dialogs.
     */
    private static Activity mContext;

    public MagicEffectMainFragment() {
    }


    /**
     * Sets up analytics and the ad test device, the database adapter and AppPrefs, then runs the
     * setup steps in a fixed order and starts the first masking pass for the pack stored in
     * AppPrefs. Any exception in the setup block is printed and the inflated view is still
     * returned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_effect_fragment_main, container, false);


        //Facebook
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // activateApp is given the activity while sdkInitialize gets the application context; both
        // run before any other setup.
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        databaseAdapter = new DatabaseAdapter(getActivity());
        appPrefs = new AppPrefs(getActivity());
        // Stored before showProgress and the masking methods run, because both use mContext to
        // build the dialog and inflate layouts.
        mContext = getActivity();
        try {

            // Order matters: FindControls sets display and the recycler view that BindThemeData
            // fills, and showProgress needs mContext from above. The dialog opened here is closed
            // by the onPostExecute of the last mask task.
            setHasOptionsMenu(true);
            ToolBarControl(rootView);
            FindControls(rootView);
            BindThemeData();
            showProgress();

            // Existence checks for the pack's portrait and square definitions, built from the pip
            // id and from the pip name with its zip suffix removed. replaceAll takes a regular
            // expression, so the dot in ".zip" matches any character.
            File f1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + appPrefs.getPipId() + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/pdef.json");
            File f2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + appPrefs.getPipId() + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/sdef.json");
            // Having pdef.json selects portrait, unless sdef.json is also present and square is the
            // chosen layout (SPFlag false). Every other case falls back to square.
            if (f1.exists() && f2.exists() && SPFlag) {
                DisplayWidth = display.getWidth();
                // Portrait height is 1.4 times the width with integer division: a 1080 px wide
                // display gives 1080*140/100 = 1512, and 1081 gives 151340/100 = 1513.
                DisplayHeight = (DisplayWidth * 140) / 100;
                Portrait_doMasking();
            } else if (f1.exists() && !f2.exists()) {
                DisplayWidth = display.getWidth();
                DisplayHeight = (DisplayWidth * 140) / 100;
                Portrait_doMasking();
            } else {
                DisplayWidth = display.getWidth();
                // Square layout: both sides equal the display width. This branch is also taken
                // when neither definition file exists; parsing then fails and arrayList1 stays
                // empty, so no mask layer is added.
                DisplayHeight = (DisplayWidth);
                Square_doMasking();
            }

        } catch (Exception e) {
            // Any setup failure is only printed; the fragment still shows its inflated layout.
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Installs the layout's toolbar as the action bar of the activity held in
     * MagicEffectActivity.activity, which must be set before this fragment builds its view.
     */
    private void ToolBarControl(View view) {

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        MagicEffectActivity.activity.setSupportActionBar(toolbar);
        // -1 is the int color 0xFFFFFFFF, opaque white.
        toolbar.setTitleTextColor(-1);

    }

    /**
     * Looks up the views the static code uses and wires the two supplier panels to onClick.
     * Exceptions are printed, so a failure part-way leaves the later fields unassigned instead of
     * stopping onCreateView.
     */
    private void FindControls(View rootView) {
        Theme_recycler_view = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);

        try {


            Theme_recycler_view = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
            Theme_recycler_view_Category = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view_Category);
            LL_Supplier = (LinearLayout) rootView.findViewById(R.id.LL_Supplier);
            LL_SupplierCategory = (LinearLayout) rootView.findViewById(R.id.LL_SupplierCategory);
            StickerCategory = (LinearLayout) rootView.findViewById(R.id.StickerCategory);
            StickerCategoryData = (LinearLayout) rootView.findViewById(R.id.StickerCategoryData);
            imgBgMain = (ImageView) rootView.findViewById(R.id.imgBgMain);
            // The default display is stored for the width reads in onCreateView, the square toggle
            // and FrameAdapter.
            display = getActivity().getWindowManager().getDefaultDisplay();
            imgEdit = (ImageView) rootView.findViewById(R.id.imgEdit);
            imgMain = (ImageView) rootView.findViewById(R.id.imgMain);
            imgframe = (ImageView) rootView.findViewById(R.id.imgframe);
            imgframeMain = (ImageView) rootView.findViewById(R.id.imgframeMain);

            imgEdit.setOnClickListener(this);


            RL_MagicEffect = (RelativeLayout) rootView.findViewById(R.id.RL_MagicEffect);

            // Drawing caches are enabled so getDrawingCache returns a bitmap later: mergeAndSave
            // reads RL_MagicEffect's cache, and the next action copies FL_ImageFinal's.
            RL_MagicEffect.setDrawingCacheEnabled(true);
            RL_MagicEffect.buildDrawingCache();


            RL_GPU = (RelativeLayout) rootView.findViewById(R.id.RL_GPU);
            FL_ImageFinal = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();
            RL_EditView = (RelativeLayout) rootView.findViewById(R.id.RL_EditView);
            // Both panels share onClick, which tells them apart by view id.
            LL_Supplier.setOnClickListener(this);
            LL_SupplierCategory.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the portrait definition of the current pack as UTF-8 text, or returns null if the file
     * cannot be opened or read; the parser then fails on the null and leaves arrayList1 empty.
     * Spaces are removed from the stored pip id before it becomes the folder name.
     */
    private static String loadPortraitJSON() {
        String json = null;
        try {
            File f2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect +
                    appPrefs.getPipId().replaceAll(" ", "") + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/pdef.json");
            FileInputStream is = new FileInputStream(f2);
            // The buffer is sized from available() and filled by one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Same as loadPortraitJSON but for sdef.json, the square definition; returns null on any
     * failure.
     */
    private static String loadSquareJSON() {
        String json = null;
        try {
            File f2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect +
                    appPrefs.getPipId().replaceAll(" ", "") + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/sdef.json");
            FileInputStream is = new FileInputStream(f2);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Builds the square composition. It clears old layers, parses sdef.json into arrayList1,
     * inflates the square GPU layout into RL_GPU and sizes the edit, final and GPU views to
     * DisplayWidth by DisplayHeight. It then loads theme 0's background and frame and hands off to
     * doMasking. Callers set DisplayWidth and DisplayHeight first. Each stage has its own catch,
     * so a missing background or frame only affects that view and the mask pass still starts.
     */
    private static void Square_doMasking() throws IOException {

        try {
            // Removes the layers of the previous pass so new masks are not stacked on old ones;
            // RL_GPU loses its old GPU view before a new one is added below.
            RL_MagicEffect.removeAllViews();
            RL_GPU.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Parsing runs first because the background, frame and mask steps all read
            // arrayList1.get(0).
            startDecodingSquareFrameData();

            // The inflated layout is added to RL_GPU, and the static GPUImageViewCroppedImage
            // reference taken from it is the renderer the task uses.
            View layout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_square, null, false);
            GPUImageViewCroppedImage = (GPUImageView) layout.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout Portrait = (RelativeLayout) layout.findViewById(R.id.RL_GPU);
            // The GPU view gets the same size as every other layer, so its captured render lines
            // up with the mask bitmaps.
            RelativeLayout.LayoutParams parm1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(parm1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();
            RL_GPU.addView(layout);


            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            RL_EditView.setLayoutParams(parm);
            // The edit view stays hidden until the edit toggle opens it.
            RL_EditView.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Pack folder relative to the MagicEffect directory: the pip id without spaces, a
            // slash, then the trimmed pip name with the zip pattern removed. For example, an id of
            // "Love Pack" and a name of "pack1.zip" give "LovePack/pack1".
            String PipName = appPrefs.getPipId().replace(" ", "") + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "");

            RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(parm2);
            try {
                // Background of theme 0. If the named file exists, its text is decoded to an
                // ARGB_8888 bitmap, scaled to the layer size and shown in imgBgMain; otherwise
                // imgBgMain is hidden. An empty arrayList1 throws here, and the catch leaves
                // imgBgMain as it was.
                File f1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getBG());
                if (f1.exists()) {
                    RelativeLayout.LayoutParams parm1x = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    // The text from readFileAsBase64String is decoded with Base64.DEFAULT, which
                    // accepts line breaks, and the bytes are decoded as an image with the
                    // ARGB_8888 option.
                    byte[] frameDecode1 = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getBG()), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                    // Scaled to exactly the layer size so the background covers the same area as
                    // the frame and masks.
                    bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(parm1x);
                    imgBgMain.setImageBitmap(bitmap);
                } else {
                    imgBgMain.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Frame of theme 0, decoded the same way. The one scaled bitmap is shown in both
                // imgframe, used in edit mode, and imgframeMain, used over the composed layers;
                // without the file both are hidden.
                File f2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getFrame());
                if (f2.exists()) {

                    RelativeLayout.LayoutParams parm1x = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);

                    byte[] frameDecode1 = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getFrame()), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                    bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, DisplayHeight);

                    imgframe.setVisibility(View.VISIBLE);
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(parm1x);
                    imgframe.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams parm11 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(parm11);
                    // Both frame views share the same bitmap object, so they always show identical
                    // frames.
                    imgframeMain.setImageBitmap(bitmap);

                } else {
                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Starts the per-mask rendering; the task reads the pack folder from AppPrefs
                // again inside its own run.
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait counterpart of Square_doMasking: the same steps, but it parses pdef.json and
     * inflates the portrait mask layout, with DisplayHeight expected at 140% of the width.
     */
    private static void Portrait_doMasking() throws IOException {
        try {
            RL_MagicEffect.removeAllViews();
            RL_GPU.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Parse before any view work, since the background, frame and mask steps all index
            // arrayList1.
            startDecodingPortraitFrameData();

            View layout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            GPUImageViewCroppedImage = (GPUImageView) layout.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout Portrait = (RelativeLayout) layout.findViewById(R.id.RL_GPU);
            // Sized to the same DisplayWidth by DisplayHeight as the background, frame and mask
            // bitmaps.
            RelativeLayout.LayoutParams parm1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(parm1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();
            RL_GPU.addView(layout);


            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            RL_EditView.setLayoutParams(parm);
            RL_EditView.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            String PipName = appPrefs.getPipId().replace(" ", "") + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "");

            RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(parm2);
            try {
                // Same background handling as the square path; an empty theme list throws here and
                // leaves imgBgMain unchanged.
                File f1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getBG());
                if (f1.exists()) {
                    RelativeLayout.LayoutParams parm1x = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    byte[] frameDecode1 = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getBG()), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                    bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(parm1x);
                    imgBgMain.setImageBitmap(bitmap);
                } else {
                    imgBgMain.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Same frame handling as the square path: one bitmap in both frame views, or both
                // hidden when the file is absent.
                File f2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getFrame());
                if (f2.exists()) {

                    RelativeLayout.LayoutParams parm1x = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);

                    byte[] frameDecode1 = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + arrayList1.get(0).getFrame()), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                    bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, DisplayHeight);

                    imgframe.setVisibility(View.VISIBLE);
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(parm1x);
                    imgframe.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams parm11 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(parm11);
                    imgframeMain.setImageBitmap(bitmap);

                } else {
                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Hands off to the delayed task chain; the progress dialog stays up until that
                // chain ends.
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses pdef.json into arrayList1: one ThemeBeen per entry of the THEMES array, holding its
     * BG, flag and Frame strings. Each theme gets one PosterizeBeans per entry of its Masks array,
     * holding the mask name and the status, value, opacity and file of each effect. Unreadable or
     * invalid JSON is printed and leaves the list empty.
     */
    private static void startDecodingPortraitFrameData() {

        arrayList1 = new ArrayList<ThemeBeen>();
        try {
            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }

            // loadPortraitJSON returns null on failure; building a JSONObject from null throws and
            // lands in the outer catch.
            final JSONObject obj = new JSONObject(loadPortraitJSON());
            final JSONArray geodata = obj.getJSONArray("THEMES");

            for (int i = 0; i < geodata.length(); i++) {
                // Each pass stores the current theme object in the static jsonObject field and
                // reads it from there.
                jsonObject = geodata.getJSONObject(i);
                ThemeBeen HeadingName = new ThemeBeen("", "", "",
                        new ArrayList<PosterizeBeans>());

                // A missing BG, flag, Frame or Masks key ends this theme's parse early, but the
                // theme is still appended below with the masks read so far.
                try {
                    HeadingName.setBG(jsonObject.getString("BG"));
                    HeadingName.setSflag(jsonObject.getString("flag"));
                    HeadingName.setFrame(jsonObject.getString("Frame"));

                    // Mask entries are read by index, and each becomes one bean appended to the
                    // theme's list.
                    JSONArray geodata2 = jsonObject.getJSONArray("Masks");
                    for (int j = 0; j < geodata2.length(); j++) {
                        JSONObject jsonObject2;
                        jsonObject2 = geodata2.getJSONObject(j);
                        PosterizeBeans PosterizeBeans = new PosterizeBeans();
                        // Each effect is read in its own try with an empty catch, so an absent
                        // effect object or key leaves only that effect's fields unset and the
                        // remaining effects are still read. Within one effect the keys are read in
                        // order, so a missing Value or Opacity keeps the Status already stored.
                        try {
                            PosterizeBeans.setBlurStatus(jsonObject2.getJSONObject("Blur").getString("Status"));
                            PosterizeBeans.setBlurValue(jsonObject2.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setPixelationStatus(jsonObject2.getJSONObject("Pixelation").getString("Status"));
                            PosterizeBeans.setPixelationValue(jsonObject2.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setSepiaStatus(jsonObject2.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setGrayscaleStatus(jsonObject2.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setMonochromeStatus(jsonObject2.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setSketchStatus(jsonObject2.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setMaskName(jsonObject2.getString("MaskName"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setPosterizeStatus(jsonObject2.getJSONObject("Posterize").getString("Status"));
                            PosterizeBeans.setPosterizeValue(jsonObject2.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setCurveStatus(jsonObject2.getJSONObject("Curve").getString("Status"));
                            PosterizeBeans.setCurveDefaultFile(jsonObject2.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDifferenceStatus(jsonObject2.getJSONObject("BlendDifference").getString("Status"));
                            PosterizeBeans.setBlendDifferenceOpacity(jsonObject2.getJSONObject("BlendDifference").getString("Opacity"));
                            PosterizeBeans.setBlendDifferenceDefaultFile(jsonObject2.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendColorBurnStatus(jsonObject2.getJSONObject("BlendColorBurn").getString("Status"));
                            PosterizeBeans.setBlendColorBurnOpacity(jsonObject2.getJSONObject("BlendColorBurn").getString("Opacity"));
                            PosterizeBeans.setBlendColorBurnDefaultFile(jsonObject2.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDodgeStatus(jsonObject2.getJSONObject("BlendDodge").getString("Status"));
                            PosterizeBeans.setBlendDodgeOpacity(jsonObject2.getJSONObject("BlendDodge").getString("Opacity"));
                            PosterizeBeans.setBlendDodgeDefaultFile(jsonObject2.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDarkenStatus(jsonObject2.getJSONObject("BlendDarken").getString("Status"));
                            PosterizeBeans.setBlendDarkenOpacity(jsonObject2.getJSONObject("BlendDarken").getString("Opacity"));
                            PosterizeBeans.setBlendDarkenDefaultFile(jsonObject2.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDisolveStatus(jsonObject2.getJSONObject("BlendDisolve").getString("Status"));
                            PosterizeBeans.setBlendDisolveOpacity(jsonObject2.getJSONObject("BlendDisolve").getString("Opacity"));
                            PosterizeBeans.setBlendDisolveDefaultFile(jsonObject2.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendExclusionStatus(jsonObject2.getJSONObject("BlendExclusion").getString("Status"));
                            PosterizeBeans.setBlendExclusionOpacity(jsonObject2.getJSONObject("BlendExclusion").getString("Opacity"));
                            PosterizeBeans.setBlendExclusionDefaultFile(jsonObject2.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendHeardLightStatus(jsonObject2.getJSONObject("BlendHardLight").getString("Status"));
                            PosterizeBeans.setBlendHeardLightOpacity(jsonObject2.getJSONObject("BlendHardLight").getString("Opacity"));
                            PosterizeBeans.setBlendHeardLightDefaultFile(jsonObject2.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            PosterizeBeans.setBlendLightenStatus(jsonObject2.getJSONObject("BlendLighten").getString("Status"));
                            PosterizeBeans.setBlendLightenOpacity(jsonObject2.getJSONObject("BlendLighten").getString("Opacity"));
                            PosterizeBeans.setBlendLightenDefaultFile(jsonObject2.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendAddStatus(jsonObject2.getJSONObject("BlendAdd").getString("Status"));
                            PosterizeBeans.setBlendAddOpacity(jsonObject2.getJSONObject("BlendAdd").getString("Opacity"));
                            PosterizeBeans.setBlendAddDefaultFile(jsonObject2.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDivideStatus(jsonObject2.getJSONObject("BlendDivide").getString("Status"));
                            PosterizeBeans.setBlendDivideOpacity(jsonObject2.getJSONObject("BlendDivide").getString("Opacity"));
                            PosterizeBeans.setBlendDivideDefaultFile(jsonObject2.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendMultiplyStatus(jsonObject2.getJSONObject("BlendMultiply").getString("Status"));
                            PosterizeBeans.setBlendMultiplyOpacity(jsonObject2.getJSONObject("BlendMultiply").getString("Opacity"));
                            PosterizeBeans.setBlendMultiplyDefaultFile(jsonObject2.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendOverlayStatus(jsonObject2.getJSONObject("BlendOverlay").getString("Status"));
                            PosterizeBeans.setBlendOverlayOpacity(jsonObject2.getJSONObject("BlendOverlay").getString("Opacity"));
                            PosterizeBeans.setBlendOverlayDefaultFile(jsonObject2.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendScreenStatus(jsonObject2.getJSONObject("BlendScreen").getString("Status"));
                            PosterizeBeans.setBlendScreenOpacity(jsonObject2.getJSONObject("BlendScreen").getString("Opacity"));
                            PosterizeBeans.setBlendScreenDefaultFile(jsonObject2.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendAlphaStatus(jsonObject2.getJSONObject("BlendAlpha").getString("Status"));
                            PosterizeBeans.setBlendAlphaOpacity(jsonObject2.getJSONObject("BlendAlpha").getString("Opacity"));
                            PosterizeBeans.setBlendAlphaDefaultFile(jsonObject2.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendColorStatus(jsonObject2.getJSONObject("BlendColor").getString("Status"));
                            PosterizeBeans.setBlendColorOpacity(jsonObject2.getJSONObject("BlendColor").getString("Opacity"));
                            PosterizeBeans.setBlendColorDefaultFile(jsonObject2.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendHueStatus(jsonObject2.getJSONObject("BlendHue").getString("Status"));
                            PosterizeBeans.setBlendHueOpacity(jsonObject2.getJSONObject("BlendHue").getString("Opacity"));
                            PosterizeBeans.setBlendHueDefaultFile(jsonObject2.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendSaturationStatus(jsonObject2.getJSONObject("BlendSaturation").getString("Status"));
                            PosterizeBeans.setBlendSaturationOpacity(jsonObject2.getJSONObject("BlendSaturation").getString("Opacity"));
                            PosterizeBeans.setBlendSaturationDefaultFile(jsonObject2.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendLuminosityStatus(jsonObject2.getJSONObject("BlendLuminosity").getString("Status"));
                            PosterizeBeans.setBlendLuminosityOpacity(jsonObject2.getJSONObject("BlendLuminosity").getString("Opacity"));
                            PosterizeBeans.setBlendLuminosityDefaultFile(jsonObject2.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendLinearBurnStatus(jsonObject2.getJSONObject("BlendLinearBurn").getString("Status"));
                            PosterizeBeans.setBlendLinearBurnOpacity(jsonObject2.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            PosterizeBeans.setBlendLinearBurnDefaultFile(jsonObject2.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendSoftLightStatus(jsonObject2.getJSONObject("BlendSoftLight").getString("Status"));
                            PosterizeBeans.setBlendSoftLightOpacity(jsonObject2.getJSONObject("BlendSoftLight").getString("Opacity"));
                            PosterizeBeans.setBlendSoftLightDefaultFile(jsonObject2.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendSubtractStatus(jsonObject2.getJSONObject("BlendSubtract").getString("Status"));
                            PosterizeBeans.setBlendSubtractOpacity(jsonObject2.getJSONObject("BlendSubtract").getString("Opacity"));
                            PosterizeBeans.setBlendSubtractDefaultFile(jsonObject2.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        // Masks are appended in JSON order, which is the order the task renders
                        // and stacks them.
                        HeadingName.arrayList.add(PosterizeBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added even when its own fields failed to parse, so later themes keep their
                // positions.
                arrayList1.add(HeadingName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Square counterpart of startDecodingPortraitFrameData: it reads sdef.json with the same
     * schema, field by field, with the same tolerance for missing keys.
     */
    private static void startDecodingSquareFrameData() {

        arrayList1 = new ArrayList<ThemeBeen>();
        try {
            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }

            // A null from loadSquareJSON makes this constructor throw, leaving arrayList1 empty,
            // which the task and onPostExecute treat as having no masks.
            final JSONObject obj = new JSONObject(loadSquareJSON());
            final JSONArray geodata = obj.getJSONArray("THEMES");

            for (int i = 0; i < geodata.length(); i++) {
                jsonObject = geodata.getJSONObject(i);
                ThemeBeen HeadingName = new ThemeBeen("", "", "",
                        new ArrayList<PosterizeBeans>());

                try {
                    HeadingName.setBG(jsonObject.getString("BG"));
                    HeadingName.setSflag(jsonObject.getString("flag"));
                    HeadingName.setFrame(jsonObject.getString("Frame"));

                    // A theme without a Masks array gets no mask beans, so the task adds no layer
                    // for it.
                    JSONArray geodata2 = jsonObject.getJSONArray("Masks");
                    for (int j = 0; j < geodata2.length(); j++) {
                        JSONObject jsonObject2;
                        jsonObject2 = geodata2.getJSONObject(j);
                        PosterizeBeans PosterizeBeans = new PosterizeBeans();
                        try {
                            PosterizeBeans.setBlurStatus(jsonObject2.getJSONObject("Blur").getString("Status"));
                            PosterizeBeans.setBlurValue(jsonObject2.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setPixelationStatus(jsonObject2.getJSONObject("Pixelation").getString("Status"));
                            PosterizeBeans.setPixelationValue(jsonObject2.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setSepiaStatus(jsonObject2.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setGrayscaleStatus(jsonObject2.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setMonochromeStatus(jsonObject2.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setSketchStatus(jsonObject2.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setMaskName(jsonObject2.getString("MaskName"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setPosterizeStatus(jsonObject2.getJSONObject("Posterize").getString("Status"));
                            PosterizeBeans.setPosterizeValue(jsonObject2.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setCurveStatus(jsonObject2.getJSONObject("Curve").getString("Status"));
                            PosterizeBeans.setCurveDefaultFile(jsonObject2.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDifferenceStatus(jsonObject2.getJSONObject("BlendDifference").getString("Status"));
                            PosterizeBeans.setBlendDifferenceOpacity(jsonObject2.getJSONObject("BlendDifference").getString("Opacity"));
                            PosterizeBeans.setBlendDifferenceDefaultFile(jsonObject2.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendColorBurnStatus(jsonObject2.getJSONObject("BlendColorBurn").getString("Status"));
                            PosterizeBeans.setBlendColorBurnOpacity(jsonObject2.getJSONObject("BlendColorBurn").getString("Opacity"));
                            PosterizeBeans.setBlendColorBurnDefaultFile(jsonObject2.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDodgeStatus(jsonObject2.getJSONObject("BlendDodge").getString("Status"));
                            PosterizeBeans.setBlendDodgeOpacity(jsonObject2.getJSONObject("BlendDodge").getString("Opacity"));
                            PosterizeBeans.setBlendDodgeDefaultFile(jsonObject2.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDarkenStatus(jsonObject2.getJSONObject("BlendDarken").getString("Status"));
                            PosterizeBeans.setBlendDarkenOpacity(jsonObject2.getJSONObject("BlendDarken").getString("Opacity"));
                            PosterizeBeans.setBlendDarkenDefaultFile(jsonObject2.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDisolveStatus(jsonObject2.getJSONObject("BlendDisolve").getString("Status"));
                            PosterizeBeans.setBlendDisolveOpacity(jsonObject2.getJSONObject("BlendDisolve").getString("Opacity"));
                            PosterizeBeans.setBlendDisolveDefaultFile(jsonObject2.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendExclusionStatus(jsonObject2.getJSONObject("BlendExclusion").getString("Status"));
                            PosterizeBeans.setBlendExclusionOpacity(jsonObject2.getJSONObject("BlendExclusion").getString("Opacity"));
                            PosterizeBeans.setBlendExclusionDefaultFile(jsonObject2.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendHeardLightStatus(jsonObject2.getJSONObject("BlendHardLight").getString("Status"));
                            PosterizeBeans.setBlendHeardLightOpacity(jsonObject2.getJSONObject("BlendHardLight").getString("Opacity"));
                            PosterizeBeans.setBlendHeardLightDefaultFile(jsonObject2.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            PosterizeBeans.setBlendLightenStatus(jsonObject2.getJSONObject("BlendLighten").getString("Status"));
                            PosterizeBeans.setBlendLightenOpacity(jsonObject2.getJSONObject("BlendLighten").getString("Opacity"));
                            PosterizeBeans.setBlendLightenDefaultFile(jsonObject2.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendAddStatus(jsonObject2.getJSONObject("BlendAdd").getString("Status"));
                            PosterizeBeans.setBlendAddOpacity(jsonObject2.getJSONObject("BlendAdd").getString("Opacity"));
                            PosterizeBeans.setBlendAddDefaultFile(jsonObject2.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendDivideStatus(jsonObject2.getJSONObject("BlendDivide").getString("Status"));
                            PosterizeBeans.setBlendDivideOpacity(jsonObject2.getJSONObject("BlendDivide").getString("Opacity"));
                            PosterizeBeans.setBlendDivideDefaultFile(jsonObject2.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendMultiplyStatus(jsonObject2.getJSONObject("BlendMultiply").getString("Status"));
                            PosterizeBeans.setBlendMultiplyOpacity(jsonObject2.getJSONObject("BlendMultiply").getString("Opacity"));
                            PosterizeBeans.setBlendMultiplyDefaultFile(jsonObject2.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendOverlayStatus(jsonObject2.getJSONObject("BlendOverlay").getString("Status"));
                            PosterizeBeans.setBlendOverlayOpacity(jsonObject2.getJSONObject("BlendOverlay").getString("Opacity"));
                            PosterizeBeans.setBlendOverlayDefaultFile(jsonObject2.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendScreenStatus(jsonObject2.getJSONObject("BlendScreen").getString("Status"));
                            PosterizeBeans.setBlendScreenOpacity(jsonObject2.getJSONObject("BlendScreen").getString("Opacity"));
                            PosterizeBeans.setBlendScreenDefaultFile(jsonObject2.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendAlphaStatus(jsonObject2.getJSONObject("BlendAlpha").getString("Status"));
                            PosterizeBeans.setBlendAlphaOpacity(jsonObject2.getJSONObject("BlendAlpha").getString("Opacity"));
                            PosterizeBeans.setBlendAlphaDefaultFile(jsonObject2.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendColorStatus(jsonObject2.getJSONObject("BlendColor").getString("Status"));
                            PosterizeBeans.setBlendColorOpacity(jsonObject2.getJSONObject("BlendColor").getString("Opacity"));
                            PosterizeBeans.setBlendColorDefaultFile(jsonObject2.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendHueStatus(jsonObject2.getJSONObject("BlendHue").getString("Status"));
                            PosterizeBeans.setBlendHueOpacity(jsonObject2.getJSONObject("BlendHue").getString("Opacity"));
                            PosterizeBeans.setBlendHueDefaultFile(jsonObject2.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendSaturationStatus(jsonObject2.getJSONObject("BlendSaturation").getString("Status"));
                            PosterizeBeans.setBlendSaturationOpacity(jsonObject2.getJSONObject("BlendSaturation").getString("Opacity"));
                            PosterizeBeans.setBlendSaturationDefaultFile(jsonObject2.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendLuminosityStatus(jsonObject2.getJSONObject("BlendLuminosity").getString("Status"));
                            PosterizeBeans.setBlendLuminosityOpacity(jsonObject2.getJSONObject("BlendLuminosity").getString("Opacity"));
                            PosterizeBeans.setBlendLuminosityDefaultFile(jsonObject2.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendLinearBurnStatus(jsonObject2.getJSONObject("BlendLinearBurn").getString("Status"));
                            PosterizeBeans.setBlendLinearBurnOpacity(jsonObject2.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            PosterizeBeans.setBlendLinearBurnDefaultFile(jsonObject2.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendSoftLightStatus(jsonObject2.getJSONObject("BlendSoftLight").getString("Status"));
                            PosterizeBeans.setBlendSoftLightOpacity(jsonObject2.getJSONObject("BlendSoftLight").getString("Opacity"));
                            PosterizeBeans.setBlendSoftLightDefaultFile(jsonObject2.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            PosterizeBeans.setBlendSubtractStatus(jsonObject2.getJSONObject("BlendSubtract").getString("Status"));
                            PosterizeBeans.setBlendSubtractOpacity(jsonObject2.getJSONObject("BlendSubtract").getString("Opacity"));
                            PosterizeBeans.setBlendSubtractDefaultFile(jsonObject2.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        // Order of appending sets the order of the layers in RL_MagicEffect.
                        HeadingName.arrayList.add(PosterizeBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first theme added here is used by the masking code.
                arrayList1.add(HeadingName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the original photo in imgMain, then after 1000 ms starts the first
     * finalGPUAssignAsyncTask through a Handler bound to the calling thread. Exceptions while
     * scheduling are printed, and no task then starts.
     */
    private static void doMasking(String PipId) throws IOException {
        try {


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // imgMain always gets the untouched original, while the mask layers render from
            // CommonUtilities.bitmap, which the edit toggle replaces with the repositioned
            // capture.
            imgMain.setImageBitmap(CommonUtilities.Orizanal);


            // The chain starts at whatever value counter holds; onPostExecute sets it back to 0
            // after the last mask, so a new pass begins at the first mask.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        new finalGPUAssignAsyncTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two supplier panels: LL_Supplier opens the supplier list, and
     * LL_SupplierCategory opens the more-frames screen for the last tapped category. Both replace
     * MainContainer and add a back-stack entry, so back returns here.
     */
    @Override
    public void onClick(View v) {

        AddCounter++;
        android.support.v4.app.FragmentManager fragmentManager;
        fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.LL_Supplier:
                MagicFrameSupplierFragment photoFrameSupplierFragment = new MagicFrameSupplierFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, photoFrameSupplierFragment).addToBackStack(null).commit();
                break;
            case R.id.LL_SupplierCategory:
                Bundle bundle = new Bundle();
                // ID and CategoryName come from the last StickerCategoryAdapter tap and are null
                // until a category has been tapped.
                bundle.putString("CID", ID);
                bundle.putString("CName", CategoryName);
                MagicFrameMoreFragment MoreFragment = new MagicFrameMoreFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, MoreFragment).addToBackStack(null).commit();
                MoreFragment.setArguments(bundle);
                break;
            default:
                break;
        }
    }


    // Reads the file and strips the stored prefs text from it before it is Base64-decoded
    public static String readFileAsBase64String(String path) {
        // Reads the whole file as UTF-8, using available() as the size. If the file cannot be
        // opened, json stays null and the replaceAll below throws a NullPointerException, which
        // every caller in this class catches.
        String json = null;
        try {
            FileInputStream fs = new FileInputStream(path);
            int size = fs.available();
            byte[] buffer = new byte[size];
            fs.read(buffer);
            fs.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored text comes from AppPrefs.getText and is trimmed. replaceAll treats it as a
        // regular expression, so any characters with regex meaning in it act as pattern syntax
        // rather than literals.
        String co = appPrefs.getText().toString().trim();

        String mName = new StringBuilder()
                .append("\n")
                .append(co + "\r\n")
                .toString();

        // Every match is removed, not just the first; what remains is the string that callers pass
        // to Base64.decode.
        json = json.replaceAll(co.toString(), "");

        return json;
    }

    /**
     * Adapter for the horizontal category list built by BindThemeData. Each row shows the category
     * name and a preview image, and tapping the preview loads that category's frames and swaps the
     * panels.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<PhotoFrameBeans1> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtThemeName;
            ImageView imageView;
            ImageView download_icon;
            LinearLayout LL_progressBar;
            ProgressBar horizontalProgressBar;


            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
                LL_progressBar = (LinearLayout) itemView.findViewById(R.id.LL_Progress);
                horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);

            }
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up in getItemCount
         * and binding.
         */
        public StickerCategoryAdapter(ArrayList<PhotoFrameBeans1> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_category_list, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
            try {

                // The category name is the category folder, and the dir name is the preview
                // subfolder chosen by BindThemeData. The download icon is hidden for every row.
                String CategoryName = dataSet.get(listPosition).getCategoryName();
                String DirName = dataSet.get(listPosition).getDirName();
                DirName = DirName.trim();
                holder.txtThemeName.setText("" + CategoryName);
                holder.download_icon.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                // Preview path is MagicEffect/<category>/<dir>/<dir>.webp under the app folder; if
                // the file is absent the image view shows nothing.
                File img = new File(path + CommonUtilities.SDCardPath + "MagicEffect/" + CategoryName + "/" + DirName + "/" + DirName + ".webp");
                Uri bmpUriFrame = Uri.fromFile(img);
                holder.imageView.setImageURI(bmpUriFrame);

                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {


                            // Marks that a category was chosen and switches the next icon to the
                            // confirm drawable; ID and CategoryName feed the bundle built in
                            // onClick.
                            ClickCounter = 1;
                            MagicEffectMainFragment.imgNext.setIcon(R.drawable.ic_true);
                            ID = listPosition + "";
                            MagicEffectMainFragment.CategoryName = dataSet.get(listPosition).getCategoryName();

                            String StickerName = dataSet.get(listPosition).getCategoryName();
                            // Fills the second recycler with the frames of the tapped category,
                            // then flyOut hides the category panel and slides the frame panel in.
                            BindStickerDataByCategory(StickerName.trim());

                            flyOut(StickerCategory, StickerCategoryData);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Adapter for the frames of one category. Tapping a frame stores it in AppPrefs as the current
     * pack and rebuilds the composition in portrait or square, depending on which definition files
     * the frame's folder holds.
     */
    public static class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {

        public ArrayList<PhotoFrameBeans1> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            ImageView download_icon;
            FrameLayout LL_progressBar;
            ProgressBar horizontalProgressBar;

            public MyViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_progressBar = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);

            }
        }

        public FrameAdapter(ArrayList<PhotoFrameBeans1> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getCategoryName();
                String DirName = dataSet.get(listPosition).getDirName();
                DirName = DirName.trim();
                holder.download_icon.setVisibility(View.GONE);


                String path = Environment.getExternalStorageDirectory().toString();
                File img = new File(path + CommonUtilities.SDCardPath + "MagicEffect/" + CategoryName + "/" + DirName + "/" + DirName + ".webp");
                Uri bmpUriFrame = Uri.fromFile(img);
                // Preview uses the same <dir>/<dir>.webp layout as the category list,
                // center-cropped into the row.
                holder.imageView.setImageURI(bmpUriFrame);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The position is stored as the view's tag and read back in the click handler.
                holder.imageView.setTag("" + listPosition);

                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {

                            // pos comes from the tag and equals listPosition for this row, since
                            // the tag is set when the row is bound.
                            int pos = Integer.parseInt(view.getTag().toString());
                            // PipId is the category folder name and PipName the frame folder name;
                            // every path builder in this class reads them.
                            appPrefs.setPipId(dataSet.get(pos).getCategoryName());
                            appPrefs.setPipName(dataSet.get(pos).getDirName());


                            try {
                                String path = Environment.getExternalStorageDirectory().toString();
                                // Pack folder with spaces removed from the category name and the
                                // zip pattern removed from the frame name, built the same way as
                                // in the masking methods apart from the trim.
                                String path1 = CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + dataSet.get(listPosition).getCategoryName().replace(" ", "") + "/" + dataSet.get(listPosition).getDirName().replaceAll(".zip", "");


                                // The dialog opened here is closed by the last task's
                                // onPostExecute, or by the dismissProgress below when the frame
                                // has no definition file.
                                showProgress();

                                File f1 = new File(path + path1 + "/pdef.json");
                                File f2 = new File(path + path1 + "/sdef.json");
                                appPrefs.setPipName(dataSet.get(pos).getDirName());

                                // Both definitions: the toggle is shown and portrait is forced,
                                // setting SPFlag to true and the icon to the square drawable so
                                // the toggle offers square next.
                                if (f1.exists() && f2.exists()) {
                                    MagicEffectMainFragment.imgSquare.setVisible(true);
                                    SPFlag = true;
                                    MagicEffectMainFragment.imgSquare.setIcon(R.drawable.ic_square);
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = (DisplayWidth * 140) / 100;
                                    Portrait_doMasking();
                                } else if (f1.exists()) {
                                    MagicEffectMainFragment.imgSquare.setVisible(false);
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = (DisplayWidth * 140) / 100;
                                    Portrait_doMasking();
                                } else if (f2.exists()) {
                                    MagicEffectMainFragment.imgSquare.setVisible(false);
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = (DisplayWidth);
                                    Square_doMasking();
                                } else {
                                    dismissProgress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Always returns false, so a view using this listener does not consume the touch and the event
     * goes on to the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Draws RL_MagicEffect's drawing cache at 0,0 onto a new ARGB_8888 bitmap the size of the
     * container, then logs. The bitmap is local and is neither stored nor returned. The container
     * must be laid out, since a zero width or height makes createBitmap throw.
     */
    public void mergeAndSave() {
        Bitmap bmOverlay = Bitmap.createBitmap(RL_MagicEffect.getWidth(), RL_MagicEffect.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(RL_MagicEffect.getDrawingCache(), 0, 0, null);
        Log.i("TAG", "Image Created");
    }

    /**
     * Multiplies the alpha of every pixel by opacity/255 and returns the result. Only the low 8
     * bits of opacity count, so 300 acts as 300 & 0xFF = 44. A mutable input is changed in place
     * and returned; an immutable one is first copied to a mutable ARGB_8888 bitmap.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap;
        if (bitmap.isMutable()) {
            mutableBitmap = bitmap;
        } else {
            mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(mutableBitmap);
        // Puts the opacity in the alpha byte of an otherwise black color: opacity 128 gives
        // 0x80000000.
        int color = (opacity & 0xFF) << 24;
        // DST_IN keeps the destination and scales it by the source alpha. With 128, an opaque
        // pixel ends at about 128/255 alpha, half transparent, and the black of the color is not
        // painted in.
        canvas.drawColor(color, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Creates and shows a new dialog on mContext and stores it in progress. Back presses and
     * outside touches cannot close it, so each path that shows it needs a dismissProgress.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);

        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * After 1000 ms, dismisses whichever dialog progress holds at that moment. A failure in
     * dismiss is swallowed, for example when no dialog has been created.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception e) {

                    }
                }
            }, 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating, so repeated calls do not duplicate items.
        menu.clear();
        inflater.inflate(R.menu.magic_main_menu, menu);
        imgReset = menu.findItem(R.id.action_edit);
        imgSquare = menu.findItem(R.id.action_square);
        // A rebuild in square keeps its layout, so the toggle offers portrait.
        if (!SPFlag) {
            imgSquare.setIcon(R.drawable.ic_portrait);
        }
        // imgNext is stored for StickerCategoryAdapter, which changes its icon when a category is
        // tapped.
        imgNext = menu.findItem(R.id.action_next);
    }

    /**
     * Handles the square toggle, the next action and the edit toggle, and always passes the item
     * on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_square:

                // Each toggle opens the dialog that the last task of the new pass closes.
                showProgress();
                // SPFlag false means square is current, so this switches to portrait. The icon set
                // here shows the layout the next press will switch to.
                if (!SPFlag) {
                    imgSquare.setIcon(R.drawable.ic_square);
                    SPFlag = true;
                    DisplayWidth = display.getWidth();
                    DisplayHeight = (DisplayWidth * 140) / 100;
                    try {
                        Portrait_doMasking();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Portrait was current: switch to square, store SPFlag false and show the
                    // portrait icon for the way back.
                    imgSquare.setIcon(R.drawable.ic_portrait);
                    SPFlag = false;
                    DisplayWidth = display.getWidth();
                    DisplayHeight = (DisplayWidth);
                    try {
                        Square_doMasking();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.action_next:
                try {

                    // Copies the final view's drawing cache into CommonUtilities.FinalBitmap,
                    // where MagicFinalImageFragment can take it up.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    MagicFinalImageFragment fragment = new MagicFinalImageFragment();
                    // This local counter hides the static mask counter; it holds the back-stack
                    // size, used as the name of the new entry.
                    int counter = getFragmentManager().getBackStackEntryCount();
                    getFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack("" + counter).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_edit:

                if (Counter == 0) {
                    Counter = 1;
                    // First press opens edit mode: the composed layers and background are hidden,
                    // the photo and frame are shown in the edit view, the square toggle is hidden
                    // and the photo gets a MultiTouchListener.
                    RL_EditView.setVisibility(View.VISIBLE);
                    RL_MagicEffect.setVisibility(View.GONE);
                    imgSquare.setVisible(false);
                    imgBgMain.setVisibility(View.GONE);
                    imgMain.setVisibility(View.VISIBLE);
                    imgframe.setVisibility(View.VISIBLE);
                    imgReset.setIcon(R.drawable.ic_true);
                    imgMain.setOnTouchListener(new MultiTouchListener());


                } else {
                    // Second press leaves edit mode. It captures the edit view as the new
                    // CommonUtilities.bitmap, restores the composed views and then rebuilds the
                    // fragment.
                    Counter = 0;

                    // Hidden views are not drawn into the drawing cache, so the frame stays out of
                    // the captured photo.
                    imgframe.setVisibility(View.GONE);
                    RL_EditView.setDrawingCacheEnabled(true);
                    RL_EditView.buildDrawingCache();
                    // The capture replaces CommonUtilities.bitmap, which each
                    // finalGPUAssignAsyncTask run feeds to the GPU view.
                    CommonUtilities.bitmap = Bitmap.createBitmap(RL_EditView.getDrawingCache());
                    RL_MagicEffect.setVisibility(View.VISIBLE);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgSquare.setVisible(true);
                    imgMain.setVisibility(View.GONE);

                    imgReset.setIcon(R.drawable.ic_edit);
                    // Removing the touch listener fixes the photo in place until edit mode opens
                    // again.
                    imgMain.setOnTouchListener(null);
                    RL_EditView.destroyDrawingCache();
                    try {
                        // Old layers are cleared before the rebuild; exceptions here are ignored.
                        RL_MagicEffect.removeAllViews();
                        RL_GPU.removeAllViews();
                    } catch (Exception e) {
                    }
                    // After 200 ms, a fresh MagicEffectMainFragment replaces this one without a
                    // back-stack entry. Its onCreateView reruns the masking with the new bitmap
                    // and the current SPFlag.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                MagicEffectMainFragment mainFragment = new MagicEffectMainFragment();
                                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);


                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the fast bottom-back animation on view and hides it at the end, then starts flyIn on
     * viewFlyIn and makes it visible. Each call overwrites the shared static animation field, so
     * the listener is cleared through that field before flyIn replaces it.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The field still holds this animation here, because flyIn has not yet loaded its
                // own.
                MagicEffectMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

                MagicEffectMainFragment.flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same exit animation as flyOut, but for a single view with nothing flying in; the view is
     * gone once the animation ends.
     */
    public static void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                MagicEffectMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plays the fast bottom animation on view and clears it when it ends; flyOut sets the view
     * visible.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                MagicEffectMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Animation shared by flyOut, SingleflyOut and flyIn. Only the most recently loaded one is
     * held, so overlapping animations share this field.
     */
    private static Animation animation;

    /**
     * Lists the category folders under MagicEffect, skipping any named temp, and pairs each with
     * the first entry inside it as its preview folder, then installs a horizontal
     * StickerCategoryAdapter. A category with no entries, or with only a temp entry, is left out.
     * When the MagicEffect folder cannot be listed, no adapter is set.
     */
    public void BindThemeData() {
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + CommonUtilities.SDCardPath + "MagicEffect");
        File[] files = dir.listFiles();
        ArrayList<PhotoFrameBeans1> arrayList = new ArrayList<>();
        if (files != null) {
            for (File inFile : files) {
                // Only directories count as categories; loose files in MagicEffect are ignored.
                if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                    File categoryDir = new File(path + CommonUtilities.SDCardPath + "MagicEffect/" + inFile.getName());
                    File[] categoryFiles = categoryDir.listFiles();
                    if (categoryFiles.length == 0) {
                        continue;
                    }
                    File firstFile = categoryFiles[0];
                    // Skip the "temp" entry and use the next one as the category preview
                    if (firstFile.getName().equals("temp")) {
                        if (categoryFiles.length < 2) {
                            continue;
                        }
                        firstFile = categoryFiles[1];
                        arrayList.add(new PhotoFrameBeans1(inFile.getName(), firstFile.getName()));
                    } else {
                        arrayList.add(new PhotoFrameBeans1(inFile.getName(), firstFile.getName()));
                    }
                }
            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Theme_recycler_view.setLayoutManager(linearLayoutManager);
            StickerCategoryAdapter backgroundAdapter = new StickerCategoryAdapter(arrayList, mContext);
            Theme_recycler_view.setAdapter(backgroundAdapter);
        }
    }

    /**
     * Lists every subfolder of the given category except temp as a frame entry and installs a
     * horizontal FrameAdapter in the second recycler. A category folder that cannot be listed
     * leaves the previous adapter in place.
     */
    public static void BindStickerDataByCategory(String FCName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + CommonUtilities.SDCardPath + "MagicEffect/" + FCName);
        File[] files = dir.listFiles();
        ArrayList<PhotoFrameBeans1> arrayList = new ArrayList<>();
        if (files != null) {
            for (File inFile : files) {
                if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                    // Each entry carries the category name and frame folder name, which
                    // FrameAdapter turns into the pip id and pip name.
                    arrayList.add(new PhotoFrameBeans1(FCName, inFile.getName()));
                    Log.e("DirName :", "" + inFile.getName());
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            Theme_recycler_view_Category.setLayoutManager(layoutManager);
            Theme_recycler_view_Category.setItemAnimator(new DefaultItemAnimator());
            FrameAdapter stickerAdapter = new FrameAdapter(arrayList, mContext);
            Theme_recycler_view_Category.setAdapter(stickerAdapter);
        }
    }

    /**
     * Renders the mask at index counter of theme 0. It builds a filter group from the mask's
     * enabled effects, renders CommonUtilities.bitmap through it, clips the result with the mask
     * image inside a MaskableFrameLayout and adds that layer to RL_MagicEffect. onPostExecute
     * starts the next run until every mask is done, so a pass runs one task per mask, one after
     * another.
     */
    public static class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {


        PosterizeBeans currentBean;
        String PipName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Builds the pack folder the same way as the masking methods; this is the only work
            // done on the background thread.
            PipName = appPrefs.getPipId().replace(" ", "") + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "");


            // All view and GPU work is posted to the UI thread, where Android requires view
            // access; doInBackground returns right after posting.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                public void run() {
                    Bitmap finalbitmap;
                    // Each run starts from the same source bitmap, so the effects of one mask
                    // never feed into the next.
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));
                    filterGroup = new GPUImageFilterGroup();
                    // Returns without adding a layer when there are no themes or counter is past
                    // the mask list; onPostExecute then ends the pass.
                    if (arrayList1.isEmpty() || arrayList1.get(0).getArrayList().size() <= counter) {
                        return;
                    }
                    currentBean = arrayList1.get(0).getArrayList().get(counter);
                    // status turns true when any effect block sees its status equal to ON. It
                    // decides between rendering through the filter group and using the source
                    // bitmap as is.
                    boolean status = false;
                    try {

                        if (currentBean.getBlurStatus().equals("ON")) {
                            status = true;
                            // The blur value must be an integer string such as 5. A value like 2.5
                            // throws in parseInt after status is already true, so no blur filter
                            // is added but the mask still counts as filtered.
                            int TempValue = Integer.parseInt(currentBean.getBlurValue());
                            float Attribute = (float) TempValue;
                            blurFilter = new GPUImageGaussianBlurFilter(Attribute);
                            filterGroup.addFilter(blurFilter);
                        }

                    }catch (Exception e){}
                    try {

                        if (currentBean.getGrayscaleStatus().equals("ON")) {
                            status = true;
                            // Grayscale is done as saturation 0.0.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            filterGroup.addFilter(grayscaleFilter);
                        }

                    }catch (Exception e){

                    }
                    try {

                        // Pattern for every blend block below. The DefaultFile name plus .txt is
                        // read, stripped and Base64-decoded to an ARGB_8888 bitmap, then scaled to
                        // the layer size. adjustOpacity scales its alpha by the Opacity value, and
                        // the result becomes the blend filter's second input. The group applies
                        // filters in the order they are added, so this blend acts on the blurred
                        // and grayscaled image.
                        if (currentBean.getBlendScreenStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendScreenDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageScreenBlendFilter overScreenOverlayFilter = new GPUImageScreenBlendFilter();
                            // Opacity is parsed as an int, and adjustOpacity keeps its low 8 bits:
                            // 255 leaves the overlay unchanged, 0 makes it fully transparent.
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendScreenOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }

                    }catch (Exception e){}
                    try {
                        if (currentBean.getPixelationStatus().equals("ON")) {
                            status = true;
                            pixelationFilter = new GPUImagePixelationFilter();
                            // Pixel size is parsed as a float from the mask's Value string.
                            pixelationFilter.setPixel(Float.parseFloat(currentBean.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getSepiaStatus().equals("ON")) {
                            status = true;
                            // Sepia at full intensity 1.0.
                            sepiaFilter = new GPUImageSepiaFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        }
                    }catch (Exception e){}

                    try {
                        if (currentBean.getSketchStatus().equals("ON")) {
                            status = true;
                            sketchFilter = new GPUImageSketchFilter();
                            filterGroup.addFilter(sketchFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getPosterizeStatus().equals("ON")) {
                            status = true;
                            // Posterize takes an integer count of color levels from Value; a
                            // non-integer throws after status is already set.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentBean.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        }
                    }catch (Exception e){}
                    try {
                        // Same blend pattern as the screen block; only the filter class and the
                        // JSON keys change here and in each block down to subtract.
                        if (currentBean.getBlendDifferenceStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendDifferenceDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageDifferenceBlendFilter overScreenOverlayFilter = new GPUImageDifferenceBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendDifferenceOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendColorBurnStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendColorBurnDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageColorBurnBlendFilter overScreenOverlayFilter = new GPUImageColorBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendColorBurnOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}

                    try {
                        if (currentBean.getBlendDodgeStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendDodgeDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageColorDodgeBlendFilter overScreenOverlayFilter = new GPUImageColorDodgeBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendDodgeOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }

                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendDarkenStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendDarkenDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageDarkenBlendFilter overScreenOverlayFilter = new GPUImageDarkenBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendDarkenOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendDisolveStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendDisolveDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageDissolveBlendFilter overScreenOverlayFilter = new GPUImageDissolveBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendDisolveOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}

                    try {
                        if (currentBean.getBlendExclusionStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendExclusionDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageExclusionBlendFilter overScreenOverlayFilter = new GPUImageExclusionBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendExclusionOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}

                    try {
                        if (currentBean.getBlendHeardLightStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendHeardLightDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageHardLightBlendFilter overScreenOverlayFilter = new GPUImageHardLightBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendHeardLightOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}

                    try {
                        if (currentBean.getBlendLightenStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendLightenDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageLightenBlendFilter overScreenOverlayFilter = new GPUImageLightenBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendLightenOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendAddStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendAddDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageAddBlendFilter overScreenOverlayFilter = new GPUImageAddBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendAddOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendDivideStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendDivideDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageDivideBlendFilter overScreenOverlayFilter = new GPUImageDivideBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendDivideOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendMultiplyStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendMultiplyDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageMultiplyBlendFilter overScreenOverlayFilter = new GPUImageMultiplyBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendMultiplyOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendOverlayStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendOverlayDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageOverlayBlendFilter overScreenOverlayFilter = new GPUImageOverlayBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendOverlayOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendColorStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendColorDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageColorBlendFilter overScreenOverlayFilter = new GPUImageColorBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendColorOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendHueStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendHueDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageHueBlendFilter overScreenOverlayFilter = new GPUImageHueBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendHueOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendSaturationStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendSaturationDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageSaturationBlendFilter overScreenOverlayFilter = new GPUImageSaturationBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendSaturationOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendLuminosityStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendLuminosityDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageLuminosityBlendFilter overScreenOverlayFilter = new GPUImageLuminosityBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendLuminosityOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendLinearBurnStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendLinearBurnDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageLinearBurnBlendFilter overScreenOverlayFilter = new GPUImageLinearBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendLinearBurnOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendSoftLightStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendSoftLightDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageSoftLightBlendFilter overScreenOverlayFilter = new GPUImageSoftLightBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendSoftLightOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}
                    try {
                        if (currentBean.getBlendSubtractStatus().equals("ON")) {
                            status = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.getBlendSubtractDefaultFile() + ".txt");
                            byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                            Bitmap mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                            mBitmapBrush = CommonUtilities.scaleBitmap(mBitmapBrush, DisplayWidth, DisplayHeight);
                            GPUImageSubtractBlendFilter overScreenOverlayFilter = new GPUImageSubtractBlendFilter();
                            Bitmap bmp = adjustOpacity(mBitmapBrush, Integer.parseInt(currentBean.getBlendSubtractOpacity()));
                            overScreenOverlayFilter.setBitmap(bmp);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    }catch (Exception e){}

                    try {
                        // With any effect enabled, the group is applied and the GPU view's
                        // rendered frame is captured into a new bitmap; otherwise the source
                        // bitmap is used directly.
                        if (status) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            finalbitmap = Bitmap.createBitmap(GPUImageViewCroppedImage.capture());
                        } else {
                            finalbitmap = CommonUtilities.bitmap;
                        }

                        View layout = null;
                        // Each mask gets its own inflated layout with an image view and a
                        // MaskableFrameLayout, both sized to the layer size so the mask bitmap and
                        // the photo line up.
                        layout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView img = (ImageView) layout.findViewById(R.id.imgCroppdImage);
                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth,
                                DisplayHeight);
                        img.setLayoutParams(frameparams);
                        // The photo set below is the filtered capture or the untouched source,
                        // chosen by status above.
                        img.setAdjustViewBounds(true);

                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) layout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams frameparams1 = new FrameLayout.LayoutParams(DisplayWidth,
                                DisplayHeight);
                        maskableFrameLayout.setLayoutParams(frameparams1);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        img.setImageBitmap(finalbitmap);

                        // An unfiltered layer gets a MultiTouchListener and hides the edit item,
                        // while a filtered layer gets none and shows it. The last mask rendered
                        // decides the edit item's final visibility.
                        if (!status) {
                            img.setOnTouchListener(new MultiTouchListener());
                            imgReset.setVisible(false);
                        } else {
                            img.setOnTouchListener(null);
                            imgReset.setVisible(true);
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask image is MaskName plus .txt in the pack folder, decoded like
                        // the blend overlays and scaled to the layer size.
                        String mskbase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + PipName + "/" + currentBean.MaskName + ".txt");
                        byte[] frameDecode1 = Base64.decode(mskbase64, Base64.DEFAULT);
                        CommonUtilities.mBitmapBrush = BitmapFactory.decodeByteArray(frameDecode1, 0, frameDecode1.length, options);
                        CommonUtilities.mBitmapBrush = CommonUtilities.scaleBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight);


                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        // The layout keeps the mask through this drawable, so clearing the shared
                        // CommonUtilities.mBitmapBrush reference below does not remove it.
                        maskableFrameLayout.setMask(d);

                        CommonUtilities.mBitmapBrush = null;
                        // Layers are appended, so later masks draw above earlier ones in
                        // RL_MagicEffect.
                        RL_MagicEffect.addView(layout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground; it either starts the run for the next mask
         * or finishes the pass.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Continues while another mask follows the current one. With three masks, the runs at
            // counter 0 and 1 lead to new runs, and the run at 2 ends the pass because 3 > 3 is
            // false.
            if (!arrayList1.isEmpty() && arrayList1.get(0).getArrayList().size() > counter + 1) {
                counter++;
                new finalGPUAssignAsyncTask().execute();
            } else {
                // Pass finished: counter goes back to 0 for the next pass, and the steps below set
                // the square toggle, size the layer container, hide the GPU view and close the
                // dialog.
                counter = 0;

                File f1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + appPrefs.getPipId() + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/pdef.json");
                File f2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + appPrefs.getPipId() + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/sdef.json");
                if (f1.exists() && f2.exists()) {
                    // The square toggle is shown only when the pack has both definition files;
                    // these paths use the pip id without removing spaces.
                    MagicEffectMainFragment.imgSquare.setVisible(true);
                } else if (f1.exists()) {
                    MagicEffectMainFragment.imgSquare.setVisible(false);
                } else {
                    MagicEffectMainFragment.imgSquare.setVisible(false);
                }

                RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                // RL_MagicEffect gets the layer size only after every layer has been added.
                RL_MagicEffect.setLayoutParams(parm2);

                // The GPU view is hidden once every mask has been captured from it.
                GPUImageViewCroppedImage.setVisibility(View.GONE);
                // Closes the dialog opened by onCreateView, the square toggle or a frame tap,
                // after dismissProgress's 1000 ms delay.
                dismissProgress();
            }
        }
    }
}
