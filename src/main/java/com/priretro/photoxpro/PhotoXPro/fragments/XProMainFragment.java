/*
 * Runs the main editing screen, where the user's photo sits inside a masked theme frame above a
 * blurred copy of itself, with a bottom menu for picking themes, setting or rotating the blur, and
 * browsing background folders on external storage. onCreateView finds the views, fills the theme
 * strip from the database, resizes the shared CommonUtilities.bitmap to a square as wide as the
 * display, and applies the saved theme through doMasking. Most views and state are static fields
 * so that the static helpers and the nested adapters can drive them, and the Counter field records
 * which panel is showing so the Done action can step back one level. Tapping a theme whose frame
 * or mask is not on disk queues its id in the DownloadMaster table and opens a promo dialog, and a
 * one-second poll watches the stored progress.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.PhotoXPro.MaskableFrameLayout.MaskableFrameLayout;
import com.priretro.photoxpro.PhotoXPro.activities.PhotoXProMainActivity;
import com.priretro.photoxpro.PhotoXPro.adapter.BackgroundAdapter;
import com.priretro.photoxpro.Services.PipFrameAndMaskDownloadService;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundBean;
import com.priretro.photoxpro.beans.BackgroundCategoryBean;
import com.priretro.photoxpro.beans.BackgroundGroupBean;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class XProMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Menu view inflated from xpro_main_menu into MenuContainer; flyOut swaps it with the theme
     * strip and back.
     */
    public static View MainMenu;
    /**
     * Static so that the static doMasking path and the adapters share it; it holds the saved theme
     * id and theme type.
     */
    private static AppPrefs appPrefs;
    public static RecyclerView Theme_recycler_view;
    private static RecyclerView.LayoutManager layoutManager;
    public static RecyclerView.Adapter mAdapter;
    public static ImageView mainImageView;
    /**
     * Square, display-wide copy of the user photo. Every blur pass starts from it, and it is shown
     * unblurred when the seek bar is released at 0.
     */
    public static Bitmap originalBitmap;
    /**
     * Latest blur result, written by blurImage on the calling thread and by ApplyBlurProgress on a
     * worker thread.
     */
    public static Bitmap blurBitmap;
    public static ImageView imgJpgFrame;
    public static ImageView imgPngFrame;
    public static ImageView imgBlurView;
    /**
     * Receives the theme mask as a drawable in doMasking, which clips the photo view inside it.
     */
    private static MaskableFrameLayout imgMaskableFrameLayout;
    /**
     * Card holding the finished composition. Its drawing cache is enabled in FindControl so that
     * the Next action can copy it into CommonUtilities.FinalBitmap.
     */
    CardView FL_ImageFinal;
    public static LinearLayout LL_BackGroupData, LL_Supplier;
    public static RecyclerView background_category_recycler, background_image_recycler;
    static RecyclerView background_group_recycler;
    public static LinearLayout LL_DefaultBack;
    public static FrameLayout SupplierFragment;
    public static RelativeLayout LL_MainLayout;
    public static LinearLayout LL_MainMenu;
    RelativeLayout progress_dialog;
    LinearLayout LL_MainAddArea;
    ImageView imgClose, fl_adplaceholder1,imageview;
    ProgressBar progressBar2;
    TextView txtMessage, txtClose,AppName,AddAppName;
    /**
     * Panel state read by the Done action: 0 main menu, 1 theme strip, 2 blur panel, 3 background
     * groups, 4 background images, 6 supplier panel, 7 the supplier's background view.
     */
    public static int Counter = 0;
    /**
     * Starts at 1 and is incremented on every click handled by onClick.
     */
    public static int AddCounter = 1;
    /**
     * Set to 1 when a theme tap opens the download dialog and back to 0 when that dialog is closed
     * with imgClose.
     */
    public static int DialogCounter = 0;
    private static Animation animation;
    public static LinearLayout LL_Blur;
    public static LinearLayout fragment_Blur;
    public static SeekBar blur_SeakBar;
    public static ImageView ic_clear;
    public static TextView txtProgressValue;
    public static MenuItem done;
    public static MenuItem next;
    /**
     * Read from preferences in onCreateView and used by PipCardImage to choose which themes are
     * listed.
     */
    String ThemeType;
    private static PipMasterBean objPipMasterBean;
    private static Context mContext;
    private static DatabaseAdapter databaseAdapter;
    /**
     * External storage root. Theme files are read from path + SDCardPath +
     * "/themes/<category>/<theme>/" and promo banners from path + "/.Banner/.Prev/<package>/".
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    public ArrayList<PipMasterBean> arListImage;
    ArrayList<BackgroundCategoryBean> backgroundCategoryBeans;
    /**
     * Also used as the height when frames, masks and the photo are scaled, so all of them are
     * square.
     */
    private static int DisplayWidth;
    private static int DisplayHeight;
    /**
     * Shared progress dialog. ShowProgress and ApplyBlurProgress each create a new one and store
     * it here, so only the latest dialog can be dismissed through this field.
     */
    static ProgressDialog dia;
    AdView adView;
    BackgroundCategoryAdapter backgroundCategoryAdapter;
    static BackgroundGroupAdapter backgroundGroupAdapter;
    static BackgroundAdapter backgroundAdapter;
    LinearLayout LL_Rotate;
    /**
     * Set from the category row's label when a background category is tapped.
     */
    public static String CategoryName;
    /**
     * Id of the tapped background category; passed to XProSupplierFragment.BindData when the
     * supplier panel is opened.
     */
    public static String BCID;
    LinearLayout LL_Themes;
    private static InterstitialAd interstitialAd;
    LinearLayout MenuContainer;
    static RelativeLayout adViewContainer;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_xpro_main, container, false);
        getActivity().setTitle("Photo X Pro");
        // The ad SDK is initialised and the app activated before any ad view is built in
        // BannerAdd.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization.loadADAudiounce();
        // Preferences and the database adapter must exist before ThemeType is read and before
        // doMasking looks up the saved theme.
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        ThemeType = appPrefs.getThemeType();
        // Kept in a static field because ShowProgress, flyOut and the static list builders run
        // without a fragment instance.
        mContext = getActivity();

        try {
            displayAds();
            // The status bar colour can only be set from API 21 on; a failure there is ignored so
            // that setup continues.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception e) {

                }
            }

            // Order matters. FindControl finds MenuContainer and the theme recycler before
            // InflateLayout and PipCardImage use them, and DisplayWidth is set before doMasking
            // scales the frame and mask to it. InflateLayout also resets BlurProgress to 10, so
            // the first blur in doMasking uses 10.
            ToolBarControl(rootView);
            FindControl(rootView);
            InflateLayout();
            PipCardImage();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();
            // The photo becomes a width-by-width square; on a 1080 px wide display it is scaled to
            // 1080x1080, the same size the frame and mask get in doMasking.
            CommonUtilities.bitmap = CommonUtilities.getResizedBitmap(CommonUtilities.bitmap, DisplayWidth, DisplayWidth);
            originalBitmap = CommonUtilities.bitmap;
            // Applies the theme whose id was last saved by a theme tap; doMasking catches its own
            // failures and dismisses its dialog.
            doMasking(appPrefs.getPipName());
            // Lets the user drag and pinch the photo inside the mask.
            mainImageView.setOnTouchListener(new MultiTouchListener());

            // Views of the download and promo dialog that PipBottomAdapter fills and shows when a
            // theme still has to be downloaded.
            progress_dialog = (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
            LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);
            imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
            fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);
            imageview = (ImageView) rootView.findViewById(R.id.imageview);
            progressBar2=(ProgressBar)rootView.findViewById(R.id.progressBar2);
            txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
            txtClose = (TextView) rootView.findViewById(R.id.txtClose);
            AppName=(TextView)rootView.findViewById(R.id.AppName);
            AddAppName=(TextView)rootView.findViewById(R.id.AddAppName);


            // The fragment itself handles these clicks; imgClose closes the dialog and
            // LL_MainAddArea opens the promoted app.
            imgClose.setOnClickListener(this);
            LL_MainAddArea.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);

            adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            // Wrapped on its own so that a banner failure is only logged.
            try {
                BannerAdd(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // An exception in any step above skips the remaining steps, but the options menu is
            // still enabled and the view returned.
            e.printStackTrace();
        }
        // Needed so that onCreateOptionsMenu runs, which is where next and done are assigned;
        // onClick and the adapters use both.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Loads a Facebook banner into adViewContainer. If it reports an error for this placement id,
     * a Google mobile ads smart banner is requested instead and put in the container once it
     * loads.
     */
    private void BannerAdd(View rootView) {
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The placement id is compared as text, so the fallback is requested only for
                // errors from the home banner placement.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final AdView adView = new AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Clears the container before adding so that only one banner is
                                // shown.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Facebook banner is added only once it has loaded, so the container stays
                // empty while it loads or if it fails.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        adView.loadAd();
    }


    /**
     * Sets the fragment's toolbar as the action bar through the static
     * PhotoXProMainActivity.activity reference, so that activity must already exist.
     */
    private void ToolBarControl(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        PhotoXProMainActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Fills the horizontal theme strip with every theme of the current ThemeType, in the reverse
     * of the order the database returns them.
     */
    public void PipCardImage() {
        Theme_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(layoutManager);
        Theme_recycler_view.setItemAnimator(new DefaultItemAnimator());
        arListImage = new ArrayList<PipMasterBean>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        arListImage.clear();
        arListImage.addAll(databaseAdapter.getAllpipMasterByThemeType(ThemeType));
        Collections.reverse(arListImage);
        mAdapter = new PipBottomAdapter(arListImage, getActivity());
        Theme_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Blurs originalBitmap on the calling thread using the current BlurProgress and shows the
     * result; doMasking calls it so every theme change redraws the blur.
     */
    private static void blurImage() {
        imgBlurView.setDrawingCacheEnabled(true);
        blurBitmap = CommonUtilities.fastblur(originalBitmap, 1f, CommonUtilities.BlurProgress);
        imgBlurView.setImageBitmap(blurBitmap);
    }

    public void FindControl(View view) {
        Theme_recycler_view = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
        MenuContainer = (LinearLayout) view.findViewById(R.id.MenuContainer);
        mainImageView = (ImageView) view.findViewById(R.id.imgCroppdImage);

        imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
        imgJpgFrame = (ImageView) view.findViewById(R.id.imgJpgFrame);
        imgBlurView = (ImageView) view.findViewById(R.id.imgBlurView);
        imgMaskableFrameLayout = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout);
        FL_ImageFinal = (CardView) view.findViewById(R.id.FL_ImageFinal);

        SupplierFragment = (FrameLayout) view.findViewById(R.id.SupplierFragment);
        LL_MainLayout = (RelativeLayout) view.findViewById(R.id.LL_MainLayout);
        // The cache is built here so that the Next action can copy the composed card.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        FL_ImageFinal.buildDrawingCache();

    }


    /**
     * Applies the theme with the given id. It looks up the theme's row, decodes its frame and mask
     * from path + SDCardPath + "/themes/<category>/<name>/", scales both to a DisplayWidth square,
     * shows the frame, and hands the mask to imgMaskableFrameLayout. ShowProgress runs first, so
     * mContext, the database adapter and the views must already be set.
     */
    public static void doMasking(String PipId) throws IOException {
        try
        {
            // The dialog is shown first and dismissed at the end, or when the theme fails to load.
            ShowProgress();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the alpha channel that transparent PNG frames and masks need.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            blurImage();
            objPipMasterBean = databaseAdapter.getPipDataByPipID(PipId);
            // Names are trimmed so that stray spaces in the database do not break the file path.
            String FrameName = objPipMasterBean.getPipFrame().trim();
            String PipName = objPipMasterBean.getPipName().trim();

            String CategoryName = objPipMasterBean.getPipCname();
            CategoryName = CategoryName.trim();
            Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + FrameName, options);
                bmpFrameImage = CommonUtilities.scaleBitmap(bmpFrameImage, DisplayWidth, DisplayWidth);

            // The test looks for "png" anywhere in the name, so both "frame.png" and
            // "png_frame.jpg" go to the PNG view. Only one of the two frame views is visible at a
            // time.
            if (FrameName.contains("png")) {
                    imgPngFrame.setImageBitmap(bmpFrameImage);
                    imgPngFrame.setVisibility(View.VISIBLE);
                    imgJpgFrame.setVisibility(View.GONE);
            } else {
                    imgJpgFrame.setImageBitmap(bmpFrameImage);
                    imgPngFrame.setVisibility(View.GONE);
                    imgJpgFrame.setVisibility(View.VISIBLE);
            }
            // The mask comes from the same theme folder and is scaled to the same square as the
            // frame, so the two line up.
            Bitmap bmpMask = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + objPipMasterBean.getPipMask().trim(), options);
            Bitmap resize= CommonUtilities.scaleBitmap(bmpMask,DisplayWidth, DisplayWidth);
            final Drawable drawable = new BitmapDrawable(mContext.getResources(), resize);
            imgMaskableFrameLayout.setMask(drawable);
            // The photo is set after the mask so that it is drawn clipped by the new mask.
            mainImageView.setImageBitmap(CommonUtilities.bitmap);
            dia.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception dismisses the dialog if one exists; changes already made to the frame
            // views stay in place.
            if (dia != null) {
                dia.dismiss();
            }
        }

    }


    /**
     * Inflates the bottom menu into MenuContainer, finds its panels, binds the background
     * categories, and routes the menu clicks and the seek bar to this fragment.
     */
    public void InflateLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so MainMenu refers to the
        // menu itself rather than to the container.
        MainMenu = inflater.inflate(R.layout.xpro_main_menu, MenuContainer, false);
        MenuContainer.addView(MainMenu);
        LL_Themes = (LinearLayout) MainMenu.findViewById(R.id.LL_Themes);
        LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
        LL_DefaultBack = (LinearLayout) MainMenu.findViewById(R.id.LL_DefaultBack);
        LL_Blur.setEnabled(true);
        LL_DefaultBack.setVisibility(View.GONE);
        LL_Rotate = (LinearLayout) MainMenu.findViewById(R.id.LL_Rotate);
        fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);
        LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
        LL_BackGroupData = (LinearLayout) MainMenu.findViewById(R.id.LL_BackGroupData);
        LL_Supplier = (LinearLayout) MainMenu.findViewById(R.id.LL_Supplier);
        ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);

        blur_SeakBar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
        // This first sync uses the stored value. A few lines below BlurProgress is reset to 10, so
        // the seek bar and its label start at 10 each time the menu is built.
        blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
        txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

        background_category_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_category_recycler);
        background_group_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_group_recycler);
        background_image_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_image_recycler);

        BindBackgroundCategory();
        LL_Themes.setOnClickListener(this);
        LL_Blur.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        ic_clear.setOnClickListener(this);
        LL_Supplier.setOnClickListener(this);
        LL_DefaultBack.setOnClickListener(this);

        blur_SeakBar.setOnSeekBarChangeListener(this);
        CommonUtilities.BlurProgress = 10;
        blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
        txtProgressValue.setText("" + CommonUtilities.BlurProgress);
    }

    /**
     * Fills the horizontal category strip with every background category in the database.
     */
    public void BindBackgroundCategory() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_category_recycler.setLayoutManager(layoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());
        backgroundCategoryBeans = new ArrayList<BackgroundCategoryBean>();
        backgroundCategoryBeans.addAll(databaseAdapter.getAllBackCategory());
        backgroundCategoryAdapter = new BackgroundCategoryAdapter(backgroundCategoryBeans, getActivity());
        background_category_recycler.setAdapter(backgroundCategoryAdapter);
    }

    /**
     * Lists the image files in backgrounds/<BCName>/<BGName> as BackgroundBeans, skipping
     * subfolders and the promo.jpg and favicon.png files. A folder holding a.jpg, b.jpg and
     * favicon.png gives two items.
     */
    public static void BackgroundData(String BCName, String BGName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + BCName + "/" + BGName);
        File list[] = file.listFiles();
        ArrayList<BackgroundBean> arrayList = new ArrayList<BackgroundBean>();
        // listFiles returns null when the folder does not exist; the image recycler then keeps its
        // previous adapter.
        if (list != null) {
            for (File inFile : list) {
                if (inFile.isFile() && !inFile.getName().equals("promo.jpg") && !inFile.getName().equals("favicon.png")) {
                    arrayList.add(new BackgroundBean(inFile.getName(), BGName, BCName));
                }
            }
            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            background_image_recycler.setLayoutManager(layoutManager);
            background_image_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundAdapter = new BackgroundAdapter(arrayList, mContext);
            background_image_recycler.setAdapter(backgroundAdapter);
        }

    }

    public static void displayAds() {
        if (AddCounter == 2) {

        }
        if (AddCounter % 7 == 0) {

        }
    }

    @Override
    public void onClick(View v) {
        displayAds();
        // Counts every click handled here, whichever view was tapped.
        AddCounter++;
        switch (v.getId()) {
            case R.id.LL_Themes:
                // The whole menu flies out and the theme strip flies in; Counter 1 lets Done bring
                // the menu back.
                flyOut(MainMenu, Theme_recycler_view);
                done.setVisible(true);
                next.setVisible(false);
                Counter = 1;
                break;
            case R.id.LL_Blur:
                // The seek bar and its label are synced with the stored BlurProgress before the
                // blur panel is shown.
                blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
                txtProgressValue.setText("" + CommonUtilities.BlurProgress);
                flyOut(LL_MainMenu, fragment_Blur);
                done.setVisible(true);
                next.setVisible(false);
                Counter = 2;
                break;
            case R.id.LL_Rotate:
                // Rotates the blurred background currently shown by 90 degrees; width and height
                // swap, so a 1080x720 bitmap becomes 720x1080, and four presses restore the first
                // orientation. A later blur pass redraws from originalBitmap, which replaces the
                // rotated image.
                Bitmap bitmap = ((BitmapDrawable) imgBlurView.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imgBlurView.setImageBitmap(newImage);
                break;
            case R.id.ic_clear:
                // Resets the blur to 10 and recomputes it from originalBitmap on a worker thread.
                CommonUtilities.BlurProgress = 10;
                blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
                txtProgressValue.setText("" + CommonUtilities.BlurProgress);
                new ApplyBlurProgress(CommonUtilities.BlurProgress, originalBitmap).execute();
                break;
            case R.id.LL_Supplier:
                // Counter 6 makes the next Done fly the supplier panel out and bring the main
                // layout back.
                Counter = 6;
                LL_MainLayout.setVisibility(View.GONE);
                SupplierFragment.setVisibility(View.VISIBLE);
                // BCID is the category chosen in the background category list.
                XProSupplierFragment.BindData(BCID);
                break;

            case R.id.imgClose:
                DialogCounter = 0;
                // Closing the download dialog; DialogCounter 0 records that it is no longer open.
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
                break;

            case R.id.LL_MainAddArea:
                // Opens the first promoted app, taken from the banner list first and from the full
                // app list otherwise; nothing happens when both are empty. The theme adapter
                // shuffles these lists, so index 0 is the app last shown in the dialog.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                } else if (Common.commonAllAppsArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so that items from the activity are not shown twice.
        menu.clear();
        inflater.inflate(R.menu.xpro_main_menu, menu);
        next = menu.findItem(R.id.action_next);
        done = menu.findItem(R.id.action_done);
        // Done starts hidden and is shown only while a sub-panel is open.
        done.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_next:
                try {
                    // Deletes the entries directly inside themes/temp before moving on.
                    // File.delete does not remove a folder that still has content, so nested
                    // folders with files stay.
                    File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "themes/temp");
                    if (direct.isDirectory()) {
                        String[] children = direct.list();
                        for (String aChildren : children) {
                            new File(direct, aChildren).delete();
                        }
                    }

                    // A copy of the drawing cache is taken so the final-image fragment works with
                    // a snapshot of the composed card.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    XProFinalImageFragment fragment = new XProFinalImageFragment();
                    int counter = getFragmentManager().getBackStackEntryCount();
                    // The back stack entry is named after the current count, for example "0" for
                    // the first push.
                    getFragmentManager().beginTransaction().replace(R.id.XProMainContainer, fragment).addToBackStack("" + counter).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_done:
                // By default Done shows Next again and hides itself; branches 4, 6 and 7 flip them
                // back because they return to another sub-panel.
                next.setVisible(true);
                done.setVisible(false);
                // Each branch steps back one level. From the image list (4), Done returns to the
                // groups with Counter 3, and a second Done returns to the main menu with Counter
                // 0.
                if (Counter == 1) {
                    flyOut(Theme_recycler_view, MainMenu);
                    Counter = 0;
                } else if (Counter == 2) {
                    flyOut(fragment_Blur, LL_MainMenu);
                    Counter = 0;
                } else if (Counter == 3) {
                    flyOut(LL_BackGroupData, LL_MainMenu);
                    next.setVisible(true);
                    done.setVisible(false);
                    Counter = 0;
                } else if (Counter == 4) {
                    next.setVisible(false);
                    done.setVisible(true);
                    flyOut(background_image_recycler, LL_BackGroupData);
                    Counter = 3;
                } else if (Counter == 6) {
                    flyOut(SupplierFragment, LL_MainLayout);
                    next.setVisible(false);
                    done.setVisible(true);
                    // Counter becomes 3, so the next Done closes the background groups panel.
                    Counter = 3;

                } else if (Counter == 7) {
                    // Goes from the supplier's background view back to the supplier panel, which
                    // the following Done closes.
                    flyOut(XProSupplierFragment.BackGroundFragment, SupplierFragment);
                    next.setVisible(false);
                    done.setVisible(true);
                    Counter = 6;
                }

                break;
            default:
                break;
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Creates a new non-cancellable dialog on mContext, shows it and stores it in dia; the caller
     * must dismiss it through dia.
     */
    public static void ShowProgress() {

        dia = new ProgressDialog(mContext);
        dia.setMessage("Please Wait ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // At 0 no blur is computed and the original photo is shown directly. Any other value,
            // for example 25, sets the label to "25" and runs ApplyBlurProgress.
            if (seekBar.getProgress() == 0) {
                CommonUtilities.BlurProgress = seekBar.getProgress();
                imgBlurView.setImageBitmap(originalBitmap);
                txtProgressValue.setText("0");
            } else {
                CommonUtilities.BlurProgress = seekBar.getProgress();
                txtProgressValue.setText("" + CommonUtilities.BlurProgress);
                new ApplyBlurProgress(CommonUtilities.BlurProgress, originalBitmap).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the exit animation on view; only when it ends is view hidden and viewFlyIn shown with
     * the entry animation, so the two panels never show at the same time.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is removed so that the shared static animation does not call back
                // again once flyIn reuses the field.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the entry animation on view and removes the listener when it ends; the caller makes
     * the view visible.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Lists the subfolders of backgrounds/<CName> as background groups; files in that folder such
     * as icons are skipped. A category folder holding folders A and B and a favicon gives two
     * groups.
     */
    public static void BackGroupData(String CName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CName);
        File list[] = file.listFiles();
        ArrayList<BackgroundGroupBean> arrayList = new ArrayList<BackgroundGroupBean>();
        if (list != null) {
            for (File inFile : list) {
                if (inFile.isDirectory()) {
                    arrayList.add(new BackgroundGroupBean(inFile.getName(), CName));
                }
            }

            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            background_group_recycler.setLayoutManager(layoutManager);
            background_group_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundGroupAdapter = new BackgroundGroupAdapter(arrayList, mContext);
            background_group_recycler.setAdapter(backgroundGroupAdapter);

        } else {
            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            background_group_recycler.setLayoutManager(layoutManager);
            background_group_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundGroupAdapter = new BackgroundGroupAdapter(arrayList, mContext);
            background_group_recycler.setAdapter(backgroundGroupAdapter);

        }
    }

    /**
     * Blurs a bitmap on a worker thread with the given progress value, showing a blocking dialog
     * while it runs and putting the result in imgBlurView when done.
     */
    public class ApplyBlurProgress extends AsyncTask<String, Bitmap, Bitmap> {

        int progress;
        Bitmap bmpfinal;

        public ApplyBlurProgress(int _progress, Bitmap _bitmap) {
            progress = _progress;
            bmpfinal = _bitmap;


        }

        /**
         * Runs on the UI thread before the work starts; it replaces dia, so onPostExecute
         * dismisses this dialog.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            dia = new ProgressDialog(mContext);
            dia.setMessage("Please Wait ...");
            dia.setIndeterminate(false);
            dia.setCancelable(false);
            dia.setCanceledOnTouchOutside(false);
            dia.show();
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            try {
                // Writes the static blurBitmap from the worker thread; if fastblur throws, the
                // previous blur is returned and shown.
                blurBitmap = CommonUtilities.fastblur(bmpfinal, 1f, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return blurBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                imgBlurView.setImageBitmap(blurBitmap);
                dia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lists background groups as icons with names. Tapping one lists that group's images and flies
     * from the groups panel to the image strip.
     */
    public static class BackgroundGroupAdapter extends RecyclerView.Adapter<BackgroundGroupAdapter.MyViewHolder> {

        public ArrayList<BackgroundGroupBean> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);

            }
        }

        public BackgroundGroupAdapter(ArrayList<BackgroundGroupBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_back_group_menu_list, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                holder.txtThemeName.setText("" + dataSet.get(listPosition).getBGMName().toString());
                String path = Environment.getExternalStorageDirectory().toString();
                // The folder's favicon.png is used as the icon, then favicon.jpg; if neither
                // exists the image view is left as it is.
                File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + dataSet.get(listPosition).getBCNAME() + "/" + dataSet.get(listPosition).getBGMName() + "/favicon.png");
                if (file.exists()) {
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    File file1 = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + dataSet.get(listPosition).getBCNAME() + "/" + dataSet.get(listPosition).getBGMName() + "/favicon.jpg");
                    if (file1.exists()) {
                        Uri bmpUriFrame = Uri.fromFile(file1);
                        holder.imageView.setImageURI(bmpUriFrame);
                    }


                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Counter 4 lets Done return from the image strip to the groups.
                            Counter = 4;
                            // The image list is filled before the animation starts, so it is ready
                            // when the strip flies in.
                            BackgroundData(dataSet.get(listPosition).getBCNAME(), dataSet.get(listPosition).getBGMName());
                            flyOut(LL_BackGroupData, background_image_recycler);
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
     * Lists background categories with icons, taken from local storage when present and from the
     * background URL otherwise. Tapping one opens the groups panel for that category.
     */
    public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.MyViewHolder> {

        public ArrayList<BackgroundCategoryBean> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;
            LinearLayout LL_Themes;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
                LL_Themes = (LinearLayout) itemView.findViewById(R.id.LL_Themes);
            }
        }

        public BackgroundCategoryAdapter(ArrayList<BackgroundCategoryBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_back_menu_list, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getBCNAME();
                CategoryName = CategoryName.trim();
                // Spaces become %20 only for the remote URL; for example "Nature Pack" becomes
                // "Nature%20Pack", while local paths use the trimmed name.
                String NewStickerName = CategoryName.replaceAll(" ", "%20");
                holder.imageView.setTag("" + dataSet.get(listPosition).getBCID());
                holder.txtThemeName.setText("" + CategoryName);
                // A local favicon.png is tried first, then favicon.jpg, and only then the remote
                // favicon.png through Picasso.
                if (CommonUtilities.isBackgroundFound(CategoryName, "favicon.png")) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/favicon.png");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else if (CommonUtilities.isBackgroundFound(CategoryName, "favicon.jpg")) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/favicon.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext).load(ImageUrl.Background + NewStickerName + "/favicon.png").into(holder.imageView);
                }

                holder.LL_Themes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The category name is read from the row's label, which holds the
                            // trimmed name.
                            XProMainFragment.CategoryName = holder.txtThemeName.getText().toString();
                            BCID = dataSet.get(listPosition).getBCID().toString();
                            flyOut(LL_MainMenu, LL_BackGroupData);
                            // The groups list is filled while the menu is still flying out;
                            // Counter 3 lets Done return to the main menu.
                            BackGroupData(holder.txtThemeName.getText().toString());
                            next.setVisible(false);
                            done.setVisible(true);
                            Counter = 3;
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
     * Lists the themes in the bottom strip. Tapping a downloaded theme applies it; tapping one
     * without local files opens the promo dialog, queues the theme in DownloadMaster and polls its
     * progress.
     */
    public class PipBottomAdapter extends RecyclerView.Adapter<PipBottomAdapter.MyViewHolder> {

        /**
         * Opened and closed inside insertRecord only.
         */
        SQLiteDatabase myDatabase;
        public ArrayList<PipMasterBean> dataSet;
        private Context mContext;
        DatabaseAdapter databaseAdapter;
        AppPrefs appPrefs;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView,download_icon;
            FrameLayout LL_progressBar;
            ProgressBar horizontalProgressBar,progressBar;
            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                download_icon=(ImageView)itemView.findViewById(R.id.download_icon);
                LL_progressBar=(FrameLayout)itemView.findViewById(R.id.LL_Progress);
                horizontalProgressBar=(ProgressBar)itemView.findViewById(R.id.progressBar2);
                progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);

            }
        }

        public PipBottomAdapter(ArrayList<PipMasterBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
            this.databaseAdapter = new DatabaseAdapter(mContext);
            this.appPrefs = new AppPrefs(mContext);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_pip_pip_card_row, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {

                final PipMasterBean SelectedpipId = dataSet.get(listPosition);
                String CategoryName = SelectedpipId.getPipCname();
                String PipName = SelectedpipId.getPipName();
                String FileName = SelectedpipId.getDefaultPreviewIcon();
                // Spaces are encoded only for the remote preview URL; the local file checks use
                // the raw category and the trimmed theme name.
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                String pipName = PipName.trim();
                PipName = pipName.replaceAll(" ", "%20");
                // The download icon shows by default and is hidden only when both the frame and
                // the mask exist on disk.
                holder.download_icon.setVisibility(View.VISIBLE);
                if (CommonUtilities.isFileFound(SelectedpipId.getPipCname(), pipName, SelectedpipId.getPipFrame()) && CommonUtilities.isFileFound(SelectedpipId.getPipCname(), pipName, SelectedpipId.getPipMask())) {
                    holder.download_icon.setVisibility(View.GONE);
                    holder.LL_progressBar.setVisibility(View.GONE);
                }

                // The preview comes from disk when the theme folder has it and from the remote
                // theme URL otherwise.
                if (CommonUtilities.isFileFound(SelectedpipId.getPipCname(), pipName.toString(), FileName)) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "themes/" + SelectedpipId.getPipCname() + "/" + pipName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext).load(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName).into(holder.imageView);
                }
                // Rows still being downloaded keep the progress overlay when they are rebound.
                if (databaseAdapter.isDownloading(SelectedpipId.getPipId())) {
                    holder.LL_progressBar.setVisibility(View.VISIBLE);
                }else {
                    holder.LL_progressBar.setVisibility(View.GONE);
                }
                // The theme id is stored in the tag and read back in the click handler.
                holder.imageView.setTag("" + SelectedpipId.getPipId());
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            String pipId = v.getTag().toString();
                            String PipName = SelectedpipId.getPipName().trim();

                            // Both frame and mask must exist. The theme id and type are then saved
                            // as the current theme before doMasking applies it, so onCreateView
                            // reloads it next time.
                            if (CommonUtilities.isFileFound(SelectedpipId.getPipCname().trim(), PipName, SelectedpipId.getPipFrame()) && CommonUtilities.isFileFound(SelectedpipId.getPipCname().trim(), PipName, SelectedpipId.getPipMask())) {
                                appPrefs.setPipName(SelectedpipId.getPipId());
                                appPrefs.setThemeType(SelectedpipId.getThemeType());
                                doMasking(pipId);
                            } else {
                                try {
                                    DialogCounter = 1;
                                    if (Common.withBannersArrayList.size()>0){
                                        // Shuffling makes index 0 a random promoted app each time.
                                        Collections.shuffle(Common.withBannersArrayList);
                                        // A banner cached under .Banner/.Prev/<package>/Banner.jpg
                                        // is used directly. Otherwise Glide loads it from the
                                        // preview URL and saves it there once ready, so later taps
                                        // read it from disk.
                                        if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                            File file = new File(path + "/.Banner/.Prev/"+Common.withBannersArrayList.get(0).getPackageName()+"/Banner.jpg");
                                            Uri bmpUriFrame = Uri.fromFile(file);
                                            fl_adplaceholder1.setImageURI(bmpUriFrame);
                                        }
                                        else {
                                            Glide.with(mContext)
                                                    .load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner())
                                                    .asBitmap()
                                                    .listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                                            // Returning false leaves error handling to Glide.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                                            CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                            // Returning false still lets Glide put the bitmap
                                                            // into fl_adplaceholder1 after it has been saved.
                                                            return false;
                                                        }
                                                    })
                                                    .into(fl_adplaceholder1);
                                        }
                                        Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);
                                        txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                        AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());
                                    }
                                    else {
                                        // When the banner list is empty the full app list is used;
                                        // if that is empty too, get(0) throws and the catch below
                                        // lets the dialog still open.
                                        Collections.shuffle(Common.commonAllAppsArrayList);
                                        if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                            File file = new File(path + "/.Banner/.Prev/"+Common.commonAllAppsArrayList.get(0).getPackageName()+"/Banner.jpg");
                                            Uri bmpUriFrame = Uri.fromFile(file);
                                            fl_adplaceholder1.setImageURI(bmpUriFrame);
                                        }
                                        else {
                                            Glide.with(mContext)
                                                    .load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner())
                                                    .asBitmap()
                                                    .listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                                            CommonUtilities.saveImageToSD(resource, Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                            return false;
                                                        }
                                                    })
                                                    .into(fl_adplaceholder1);
                                        }
                                        Picasso.with(getActivity()).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getIcon()).into(imageview);
                                        txtMessage.setText(Common.commonAllAppsArrayList.get(0).getShortDiscription());
                                        AddAppName.setText(Common.commonAllAppsArrayList.get(0).getAppName());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The close button stays hidden until the poll sees the download
                                // complete.
                                CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                                imgClose.setVisibility(View.INVISIBLE);
                                progressBar2.setVisibility(View.VISIBLE);
                                AppName.setText("Downloading...");

                                // A theme already marked as downloading is not queued again. The
                                // download service is started only when no id was queued before
                                // this insert; when others are queued, the row is only added.
                                if (!databaseAdapter.isDownloading(pipId)) {
                                    if (databaseAdapter.getAllPipId().size() > 0) {
                                        insertRecord(pipId);
                                        holder.LL_progressBar.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        insertRecord(pipId);
                                        Log.e("Download Services", "Services Start");
                                        holder.LL_progressBar.setVisibility(View.VISIBLE);
                                        mContext.startService(new Intent(mContext, PipFrameAndMaskDownloadService.class));
                                    }
                                } else {
                                    Toast.makeText(mContext,"Downloding is in Progress!",Toast.LENGTH_LONG).show();
                                }
                                // Polling starts in every case, including when the theme was
                                // already downloading.
                                setProgress(pipId,holder.progressBar,holder.LL_progressBar);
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


        /**
         * Adds the theme id to DownloadMaster in a transaction on a separate connection opened by
         * database name, then marks it downloading with progress 0 through DatabaseAdapter. The
         * connection is closed in the finally block.
         */
        private void insertRecord(String currentPipID) {
            try {

                myDatabase = mContext.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                String InsertImageMasterQuery = "INSERT INTO DownloadMaster(PipId) VALUES (?);";
                SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                myDatabase.beginTransaction();
                // Bindings are cleared before index 1 is bound to the id.
                InsertImageMasterStatement.clearBindings();
                InsertImageMasterStatement.bindString(1, currentPipID);
                InsertImageMasterStatement.execute();
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
                databaseAdapter.updateDwonloadStatus(currentPipID, "true", 0);
                Log.e("Downloading", "Loading From Server");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }

        }

        // Polls the stored download progress every second until it reaches 100
        public void setProgress(final String pipId, final ProgressBar progressBar, final FrameLayout frameLayout) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick below 100 posts a new one-second tick through a fresh Handler, so
                    // the poll keeps going until getprogress reports 100 or more.
                    if (databaseAdapter.getprogress(pipId) < 100) {
                        setProgress(pipId,progressBar,frameLayout);

                    } else {progressBar2.setVisibility(View.GONE);
                        AppName.setText("Completed");
                        imgClose.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                        // Rebinding every row makes onBindViewHolder check the files again and
                        // hide the download icon and overlay for the finished theme.
                        notifyDataSetChanged();

                    }

                }
            }, 1000);
        }

    }

}
