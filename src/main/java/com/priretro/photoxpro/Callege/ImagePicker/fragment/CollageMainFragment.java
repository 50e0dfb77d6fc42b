/*
 * Runs the collage editing screen. It reads the selected theme records (one square and one
 * portrait) from the database and sizes a square or portrait canvas from the screen width. Each
 * mask of the theme becomes one slot on that canvas, holding the matching bitmap from
 * CommonUtilities.bitmapArrayList, and the theme's frame image is drawn over the slots with a
 * background image behind them. Most state is held in static fields, so the static builders, the
 * adapters, the click handlers and other screens all share the same views, the selected beans and
 * the integer Counter. Counter records which bottom panel is open, and the Done action reads it to
 * decide which panel to slide back. onCreateView must run first because it fills the statics that
 * everything else reads. Backgrounds are chosen by drilling down from category to group to image
 * through three recycler views fed from folders on external storage, and blurring runs off the
 * main thread in ApplyBlurProgress.
 */
package com.priretro.photoxpro.Callege.ImagePicker.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.priretro.photoxpro.Callege.ImagePicker.activities.CollageActivity;
import com.priretro.photoxpro.Callege.ImagePicker.adapter.ClgBackgroundAdapter;
import com.priretro.photoxpro.Callege.ImagePicker.adapter.FramesAdapter;
import com.priretro.photoxpro.PhotoXPro.MaskableFrameLayout.MaskableFrameLayout;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundBean;
import com.priretro.photoxpro.beans.BackgroundCategoryBean;
import com.priretro.photoxpro.beans.BackgroundGroupBean;
import com.priretro.photoxpro.beans.PipFrameBean;
import com.priretro.photoxpro.beans.PipMaskBean;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click and seek bar listener for its own menu, so the menu entries route to onClick
 * and the blur slider routes to onStopTrackingTouch.
 */
public class CollageMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * RL_Main is the canvas whose drawing cache becomes the final image when Next is pressed.
     * RL_InnerMain holds one inflated slot per mask and is emptied on every rebuild.
     */
    public static RelativeLayout RL_InnerMain,RL_Main;
    public static FrameLayout FL_MainLayout,SupplierFragment;
    /**
     * Panels inside the inflated bottom menu. flyOut switches between them so that one is shown at
     * a time, and Counter records which one it is.
     */
    public static LinearLayout fragment_Blur, LL_MainMenu, LL_BackGroupData,LL_Supplier,LL_MainLayout,LL_Blur,LL_DefaultBack;
    FramesAdapter framesAdapter;
    /**
     * imgPngFrame is the frame image drawn over the slots. imageViewBlur is the background behind
     * them, and it is the view that the blur, rotate and background actions change.
     */
    public static ImageView imgPngFrame, imgJpgFrame,ic_clear,imageViewBlur;
    /**
     * arListView holds the FL_RAW_MAIN root of each slot in mask order. arrayList holds the
     * mask-preview icons in the order ClgMaskAdapter binds them. handleTouch pairs the two lists
     * by index.
     */
    public static ArrayList<View> arListView,arrayList;
    /**
     * originalBitmap is the unblurred background that every blur starts from. blurBitmap receives
     * the latest output of ApplyBlurProgress.
     */
    public static Bitmap blurBitmap,originalBitmap;
    LinearLayout LL_Rotate, LL_Themes;
    static ArrayList<PipMaskBean> arListPipMasks;
    static ArrayList<PipFrameBean> arListPipFrames;
    LinearLayout MenuContainer;
    private static Animation animation;
    /**
     * Menu items assigned in onCreateOptionsMenu. Handlers that toggle them only work once the
     * options menu has been created.
     */
    public static MenuItem next, done, square;
    /**
     * True while the square layout is shown and false for portrait. SelectedThemeMasks reads it to
     * pick the file-name pattern and the bean to list.
     */
    public static boolean SPFlag = true;
    private static Display display;
    static AppPrefs objPrefs;
    public static DatabaseAdapter objDb;
    /**
     * Theme records for the selected pip id, one per orientation. Both are loaded once in
     * FindControls, so the orientation toggle does not query the database again.
     */
    public static PipMasterBean objSelectedSquarePipBean, objSelectedPotraitPipBean;
    public static String selectedPipID;
    private static Context mContext;
    String imageSize, ThemesType;
    ArrayList<PipMasterBean> arListPipImagesBean;
    public static View MainMenu;
    static ProgressDialog dia;
    /**
     * Display size read in FindControls. Slot sizes and margins, heights included, are all
     * percentages of width.
     */
    private static int width, height;
    /**
     * Counter values as used by the handlers: 0 main menu, 1 themes, 2 blur, 3 background groups,
     * 4 background images, 5 mask chooser, 6 supplier fragment, 7 a view inside the supplier
     * fragment. AddCounter counts menu clicks and is passed through displayAds.
     */
    public static int Counter = 0, AddCounter = 1;
    public static Toolbar toolbar;
    SeekBar blur_SeakBar;
    private static TextView txtProgressValue;
    /**
     * Horizontal lists in the bottom menu. Background selection moves from
     * background_category_recycler to background_group_recycler to background_image_recycler.
     */
    public static RecyclerView Mask_recycler_view, Theme_recycler_view, background_category_recycler, background_group_recycler, background_image_recycler;
    private static Activity activity;
    private static RecyclerView.LayoutManager layoutManager;
    ArrayList<BackgroundCategoryBean> backgroundCategoryBeans;
    BackgroundCategoryAdapter backgroundCategoryAdapter;
    static ClgBackgroundAdapter backgroundAdapter;
    static BackgroundGroupAdapter backgroundGroupAdapter;
    /**
     * Remember the last tapped background category. The supplier fragment loads data by BCID, and
     * returning from it with Done rebuilds the group list from CategoryName.
     */
    public static String BCID, CategoryName;
    /**
     * Shared spinner that showProgress and dismissProgress drive from other classes. It is only
     * usable after onCreateView has created it.
     */
    public static ProgressDialog progressDialog;
    private static InterstitialAd interstitialAd;
    static RelativeLayout adViewContainer;
    AdView adView;

    public CollageMainFragment() {
        // Required empty public constructor
    }
    /**
     * Builds the screen in dependency order and returns the root view. Any exception during setup
     * is printed and the partly built view is still returned, so a failure shows up as missing
     * content rather than a crash.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.clg_fragment_college_main, container, false);
        // The ad and analytics libraries are initialized before either banner is created below.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization.loadADAudiounce();
        try {
            getActivity().setTitle("Collage");
            // The spinner is created here but not shown. Other code calls showProgress before a
            // rebuild and dismissProgress after it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Preparing Collage..!!");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // The order matters. FindControls fills width, objDb and the selected beans.
            // InflateLayout creates the menu views. generateBlurView and generateSquareViews2 need
            // both, and ThemesData needs Theme_recycler_view from InflateLayout.
            ToolBarControl(rootView);
            FindControls(rootView);
            InflateLayout();
            generateBlurView();
            generateSquareViews2();
            ThemesData();
            // This makes onCreateOptionsMenu run later, which is where next, done and square are
            // assigned. Those fields stay null until then.
            setHasOptionsMenu(true);

            adViewContainer=(RelativeLayout)rootView.findViewById(R.id.adViewContainer);
            // A banner failure is caught on its own so that displayAds below still runs.
            try {
                BannerAdd(rootView);
            }catch (Exception e){
                e.printStackTrace();
            }

            displayAds();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Requests a library banner into the ad container. If that placement reports an error, a
     * Google Mobile Ads smart banner is requested instead and put in the container once it loads.
     */
    private void BannerAdd(View rootView) {
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // The fallback only starts for errors from this screen's banner placement. The ids
                // are compared as strings.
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
                                // Clearing the container first leaves only the fallback banner in
                                // place.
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
                // The banner is only attached after it has loaded, so the container stays empty
                // until then.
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
     * Installs this fragment's toolbar as the action bar through CollageActivity's static activity
     * reference, which must already be set when this runs.
     */
    private void ToolBarControl(View view) {

        toolbar = (Toolbar) view.findViewById(R.id.ClgMainToolbar);
        CollageActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    /**
     * Caches the context, preferences, database, selected pip id, both orientation beans, canvas
     * views and display size in statics. Every builder and adapter reads these statics later.
     */
    private void FindControls(View view) {
        mContext = getActivity();
        activity = getActivity();
        objPrefs = new AppPrefs(getActivity());
        objDb = new DatabaseAdapter(getActivity());
        selectedPipID = objPrefs.getSelectedPipID();
        arListView = new ArrayList<>();

        // The orientation strings are passed to the database exactly as written here.
        objSelectedSquarePipBean = objDb.getPipImageByPipIDAndOrientation(selectedPipID, "Square");
        objSelectedPotraitPipBean = objDb.getPipImageByPipIDAndOrientation(selectedPipID, "Potrait");

        imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
        imageViewBlur = (ImageView) view.findViewById(R.id.blurImage);
        imgJpgFrame = (ImageView) view.findViewById(R.id.imgJpgFrame);
        FL_MainLayout = (FrameLayout) view.findViewById(R.id.FL_MainLayout);
        SupplierFragment = (FrameLayout) view.findViewById(R.id.SupplierFragment);

        LL_MainLayout = (LinearLayout) view.findViewById(R.id.LL_MainLayout);
        RL_Main = (RelativeLayout) view.findViewById(R.id.RL_Main);
        MenuContainer = (LinearLayout) view.findViewById(R.id.MenuContainer);
        Mask_recycler_view = (RecyclerView) view.findViewById(R.id.Mask_recycler_view);
        RL_InnerMain = (RelativeLayout) view.findViewById(R.id.RL_InnerMain);

        display = getActivity().getWindowManager().getDefaultDisplay();
        // width and height are the pixel size of the default display. width alone is the base unit
        // for every slot.
        width = display.getWidth();
        height = display.getHeight();

        // Next reads this cache to produce CommonUtilities.FinalBitmap.
        RL_Main.setDrawingCacheEnabled(true);
        RL_Main.buildDrawingCache();

    }


    @SuppressWarnings("WrongViewCast")
    public void InflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        MainMenu = layoutInflater.inflate(R.layout.clg_main_menu, MenuContainer, false);

        MenuContainer.addView(MainMenu);

        LL_Themes = (LinearLayout) MainMenu.findViewById(R.id.LL_Themes);
        LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
        LL_DefaultBack = (LinearLayout) MainMenu.findViewById(R.id.LL_DefaultBack);

        // The default-background and blur entries start hidden.
        LL_DefaultBack.setVisibility(View.GONE);
        LL_Blur.setVisibility(View.GONE);

        LL_Rotate = (LinearLayout) MainMenu.findViewById(R.id.LL_Rotate);
        fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);
        LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
        LL_BackGroupData = (LinearLayout) MainMenu.findViewById(R.id.LL_BackGroupData);
        LL_Supplier = (LinearLayout) MainMenu.findViewById(R.id.LL_Supplier);

        ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);

        blur_SeakBar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
        // The slider starts at the blur amount kept in CommonUtilities, so the value carries over
        // between visits to this screen.
        blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
        txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

        Theme_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Theme_recycler_view);
        background_category_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_category_recycler);
        background_group_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_group_recycler);
        background_image_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_image_recycler);

        // The category list is bound here because its recycler only exists after the menu is
        // inflated.
        BindBackgroundCategory();

        LL_Themes.setOnClickListener(this);
        LL_Blur.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        ic_clear.setOnClickListener(this);
        LL_DefaultBack.setOnClickListener(this);
        LL_Supplier.setOnClickListener(this);
        blur_SeakBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Sets up the background and originalBitmap. A fallback is made from the first picked photo:
     * copied to a mutable ARGB_8888 bitmap, scaled to 256 by 256 and blurred with the same
     * fastblur call ApplyBlurProgress uses, here with 1 and 20. If the theme's default background
     * file exists on disk, it is shown instead. Either way originalBitmap gets a source for later
     * blurs, unless an exception is printed first.
     */
    private void generateBlurView() {
        try {

            // This needs at least one picked photo. An empty bitmapArrayList throws and is caught
            // below, leaving the background unset.
            CommonUtilities.bitmap = CommonUtilities.fastblur(Bitmap.createScaledBitmap(CommonUtilities.bitmapArrayList.get(0).copy(Bitmap.Config.ARGB_8888, true), 256, 256, false), 1, 20).copy(Bitmap.Config.ARGB_8888, true);
            String path = Environment.getExternalStorageDirectory().toString();
            String PipName = objSelectedSquarePipBean.getPipName().trim();
            // Spaces in the category name become %20 so the folder path matches the one built
            // elsewhere in this class.
            String CategoryName = objSelectedSquarePipBean.getPipCname().replaceAll(" ", "%20").trim();
            PipFrameBean objFrameBean = objDb.getAllFramesByPipID(selectedPipID, "Square").get(0);
            // Theme assets live at external storage, then SDCardPath, then /themes/category/pip/
            // and the file name from the first frame record of the square theme.
            File imagefile2 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + objFrameBean.getDefaultBackground().toString());

            if (imagefile2.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                originalBitmap = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + objFrameBean.getDefaultBackground().toString(),options);
                imageViewBlur.setImageBitmap(originalBitmap);
            } else {
                imageViewBlur.setImageBitmap(CommonUtilities.bitmap);
                originalBitmap = CommonUtilities.bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the canvas as a width by width square from the square theme bean. It loads the
     * default background and the frame image from disk, then creates one slot per mask. Each slot
     * gets its mask image, a photo placed by percentage margins, and the matching bitmap from
     * CommonUtilities.bitmapArrayList. It then sets up touch handling according to how many images
     * the user picked.
     */
    public static void generateSquareViews2() {

        arListPipMasks = new ArrayList<PipMaskBean>();
        arListPipFrames = new ArrayList<PipFrameBean>();
        arListPipMasks.clear();
        arListPipFrames.clear();

        arListPipMasks = objSelectedSquarePipBean.getArListPipMaskBean();
        arListPipFrames = objSelectedSquarePipBean.getArListPipFrameBean();

        String path = Environment.getExternalStorageDirectory().toString();
        String PipName = objSelectedSquarePipBean.getPipName().trim();
        String CategoryName = objSelectedSquarePipBean.getPipCname().replaceAll(" ", "%20").trim();
        File imagefile2 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getDefaultBackground().toString());

        if (imagefile2.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            originalBitmap = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getDefaultBackground().toString(),options);
            imageViewBlur.setImageBitmap(originalBitmap);

        }
        // In square mode the frame, the background and the canvas are all width by width, so for a
        // width of 1080 each is 1080 by 1080.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        imgPngFrame.setLayoutParams(params);
        imageViewBlur.setLayoutParams(params);
        FrameLayout.LayoutParams RL_MainParams = new FrameLayout.LayoutParams(width, width);
        RL_Main.setLayoutParams(RL_MainParams);

        RL_Main.setTag("RL_Main");
        FL_MainLayout.setTag("FL_MainLayout");

        // Old slots are removed so that switching orientation or theme does not stack two sets of
        // slots.
        RL_InnerMain.removeAllViews();

        if (arListPipFrames.size() > 0) {
            // The frame image comes from the first frame record. If its file is missing, the
            // previous frame image stays in place.
            File imagefile = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getFrameName().toString());

            if (imagefile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap frameBitmap = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getFrameName().toString(),options);
                imgPngFrame.setImageBitmap(frameBitmap);
            }
        }

        // Rebuilt alongside the slots, so index i in arListView, arListPipMasks and
        // bitmapArrayList all refer to the same slot.
        arListView.clear();
        for (int i = 0; i < arListPipMasks.size(); i++) {

            try {
                final PipMaskBean currentMask = arListPipMasks.get(i);
                // Each slot is a MaskableFrameLayout whose mask is the theme's mask image, holding
                // the cropped photo and a border image.
                View inflatedLayout = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw, null, false);
                MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                File imagefile3 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + currentMask.getMaskName().toString());

                // If the mask file is missing, the slot is shown without a mask.
                if (imagefile3.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    maskableFrameLayout.setMask(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + currentMask.getMaskName().toString(),options)));
                }

                FrameLayout FL_RAW_MAIN = (FrameLayout) inflatedLayout.findViewById(R.id.FL_RAW_MAIN);
                // Each slot root covers the whole canvas. The photo's position inside it comes
                // only from the margins below.
                FL_RAW_MAIN.setLayoutParams(new FrameLayout.LayoutParams(width, width));

                ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                ImageView imgBorder = (ImageView) inflatedLayout.findViewById(R.id.imgBorder);

                img.setDrawingCacheEnabled(true);
                img.buildDrawingCache(true);

                // Mask values are percentage strings. With width 1080 and a mask width of "50",
                // newwidth is 1080 * 50 / 100 = 540 px, and an ML of "10" gives 108 px. Height
                // also scales from width, which keeps the proportions square. A value that is not
                // an integer throws and is caught below.
                int newwidth = ((width * Integer.parseInt(currentMask.getWidth())) / 100);
                int newheight = ((width * (Integer.parseInt(currentMask.getHeight()))) / 100);

                int ML = ((width * (Integer.parseInt(currentMask.getML()))) / 100);
                int MR = ((width * (Integer.parseInt(currentMask.getMR()))) / 100);
                int MT = ((width * Integer.parseInt(currentMask.getMT())) / 100);
                int MB = ((width * Integer.parseInt(currentMask.getMB())) / 100);

                FrameLayout.LayoutParams imgCroppdImageParams = new FrameLayout.LayoutParams(newwidth, newheight);
                imgCroppdImageParams.setMargins(ML, MT, MR, MB);
                img.setLayoutParams(imgCroppdImageParams);
                imgBorder.setLayoutParams(imgCroppdImageParams);

                // bitmapArrayList needs one photo per mask. A missing index throws, is caught
                // below, and leaves that slot out of arListView.
                img.setImageBitmap(CommonUtilities.bitmapArrayList.get(i));
                img.setTag("Img" + i);
                // Refreshes the mask chooser for the current orientation before the slot is
                // attached.
                SelectedThemeMasks();
                RL_InnerMain.addView(inflatedLayout);

                // With one photo, that photo can be moved and scaled at once. With more, tapping
                // the canvas opens the mask chooser so the user first picks which slot to move.
                if (objPrefs.getcurrentNoOfImages().equals("1")) {
                    img.setOnTouchListener(new MultiTouchListener());
                } else {
                    RL_Main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Whichever panel Counter names (0 to 4) is hidden. Then the whole
                            // menu slides out and the mask chooser slides in, with Counter set to
                            // 5 so that Done restores the menu. Taps while Counter is 5 or higher
                            // do nothing.
                            if (Counter == 0 || Counter == 1) {
                                Theme_recycler_view.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            } else if (Counter == 2) {
                                fragment_Blur.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            } else if (Counter == 3) {
                                LL_BackGroupData.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            } else if (Counter == 4) {
                                background_image_recycler.setVisibility(View.GONE);
                                LL_BackGroupData.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            }
                        }
                    });
                }
                // Only slots that got this far without an exception are recorded for handleTouch
                // and the Done action.
                arListView.add(FL_RAW_MAIN);
            } catch (Exception e) {
                dismissProgress();
            }
            // Runs for every slot as well as on failure. dismissProgress only closes the spinner
            // if it is showing, one second later.
            dismissProgress();
        }
    }

    /**
     * Same as generateSquareViews2, but the canvas is one third taller than it is wide. Mask sizes
     * and margins are still percentages of width, so slots keep the same scale and the extra
     * height is filled by the mask margins. In portrait every photo gets a MultiTouchListener
     * straight away, whatever the image count.
     */
    public static void generatePotraitView() {
        arListPipMasks = new ArrayList<PipMaskBean>();
        arListPipFrames = new ArrayList<PipFrameBean>();
        arListPipMasks.clear();
        arListPipFrames.clear();

        arListPipMasks = objSelectedPotraitPipBean.getArListPipMaskBean();
        arListPipFrames = objSelectedPotraitPipBean.getArListPipFrameBean();

        String path = Environment.getExternalStorageDirectory().toString();
        String PipName = objSelectedPotraitPipBean.getPipName().trim();
        String CategoryName = objSelectedSquarePipBean.getPipCname().replaceAll(" ", "%20").trim();
        File imagefile2 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getDefaultBackground().toString());

        if (imagefile2.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            originalBitmap = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getDefaultBackground().toString(),options);
            imageViewBlur.setImageBitmap(originalBitmap);

        }
        // Height is width plus 33 percent of width: for 1080 that is 1080 + 35640 / 100 = 1080 +
        // 356 = 1436, using integer division.
        int newcontrolheight = width + ((width * 33) / 100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, newcontrolheight);
        imgPngFrame.setLayoutParams(params);
        imageViewBlur.setLayoutParams(params);
        FrameLayout.LayoutParams RL_MainParams = new FrameLayout.LayoutParams(width, newcontrolheight);
        RL_Main.setLayoutParams(RL_MainParams);

        // Old slots are removed before the portrait set is built.
        RL_InnerMain.removeAllViews();

        if (arListPipFrames.size() > 0) {
            File imagefile = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getFrameName().toString());

            if (imagefile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap frameBitmap = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getFrameName().toString(),options);
                imgPngFrame.setImageBitmap(frameBitmap);
            }
        }

        // Kept index-aligned with the masks and photos, the same as in the square builder.
        arListView.clear();
        for (int i = 0; i < arListPipMasks.size(); i++) {

            try {
                final PipMaskBean currentMask = arListPipMasks.get(i);
                View inflatedLayout = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw, null, false);
                MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                File imagefile3 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + currentMask.getMaskName().toString());

                if (imagefile3.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    maskableFrameLayout.setMask(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + currentMask.getMaskName().toString(),options)));
                }

                FrameLayout FL_RAW_MAIN = (FrameLayout) inflatedLayout.findViewById(R.id.FL_RAW_MAIN);
                // Each slot root spans the full portrait canvas. Placement inside it comes from
                // the margins.
                FL_RAW_MAIN.setLayoutParams(new FrameLayout.LayoutParams(width, newcontrolheight));

                ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                ImageView imgBorder = (ImageView) inflatedLayout.findViewById(R.id.imgBorder);

                // This uses the same percentage-of-width arithmetic as the square builder.
                int newwidth = ((width * Integer.parseInt(currentMask.getWidth())) / 100);
                int newheight = ((width * (Integer.parseInt(currentMask.getHeight()))) / 100);

                int ML = ((width * (Integer.parseInt(currentMask.getML()))) / 100);
                int MR = ((width * (Integer.parseInt(currentMask.getMR()))) / 100);
                int MT = ((width * Integer.parseInt(currentMask.getMT())) / 100);
                int MB = ((width * Integer.parseInt(currentMask.getMB())) / 100);

                FrameLayout.LayoutParams imgCroppdImageParams = new FrameLayout.LayoutParams(newwidth, newheight);
                imgCroppdImageParams.setMargins(ML, MT, MR, MB);
                imgBorder.setLayoutParams(imgCroppdImageParams);
                img.setLayoutParams(imgCroppdImageParams);

                img.setImageBitmap(CommonUtilities.bitmapArrayList.get(i));
                img.setOnTouchListener(new MultiTouchListener());
                img.setTag("Img" + i);
                SelectedThemeMasks();
                RL_InnerMain.addView(inflatedLayout);

                // For a single photo the listener is set again. For several, tapping the canvas
                // opens the mask chooser, using the same Counter steps as the square builder.
                if (objPrefs.getcurrentNoOfImages().equals("1")) {
                    img.setOnTouchListener(new MultiTouchListener());
                } else {
                    RL_Main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Counter == 0 || Counter == 1) {
                                Theme_recycler_view.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            } else if (Counter == 2) {
                                fragment_Blur.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            } else if (Counter == 3) {
                                LL_BackGroupData.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            } else if (Counter == 4) {
                                background_image_recycler.setVisibility(View.GONE);
                                LL_BackGroupData.setVisibility(View.GONE);
                                LL_MainMenu.setVisibility(View.VISIBLE);
                                flyOut(MainMenu, Mask_recycler_view);
                                done.setVisible(true);
                                next.setVisible(false);
                                Counter = 5;
                            }
                        }
                    });
                }
                arListView.add(FL_RAW_MAIN);
            } catch (Exception e) {
                dismissProgress();
            }
            dismissProgress();
        }
    }

    /**
     * Closes the shared spinner one second after the call, and only if it is showing. Every
     * exception is swallowed, so a null dialog or a finished activity makes this do nothing. new
     * Handler() binds to the calling thread's Looper, and from a thread without one it throws into
     * the outer catch, so only calls from the main thread have an effect.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog.isShowing()) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }

                    }
                }, 1000);

            }
        } catch (Exception e) {

        }

    }

    /**
     * Shows the shared spinner. progressDialog must already exist, so this is only valid after
     * onCreateView.
     */
    public static void showProgress() {
        progressDialog.show();
    }

    /**
     * Queries themes with the same image count and theme type stored in preferences and shows them
     * in a horizontal list through FramesAdapter. The adapter is given the activity both as a
     * context and as an activity.
     */
    private void ThemesData() {
        imageSize = objPrefs.getcurrentNoOfImages();
        ThemesType = objPrefs.getThemeType();
        arListPipImagesBean = new ArrayList<PipMasterBean>();
        arListPipImagesBean.addAll(objDb.getPipImageByNoOfImages(imageSize, ThemesType));

        Theme_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(layoutManager);
        Theme_recycler_view.setItemAnimator(new DefaultItemAnimator());
        framesAdapter = new FramesAdapter(getActivity(), arListPipImagesBean, getActivity());
        Theme_recycler_view.setAdapter(framesAdapter);
    }

    /**
     * Fills the mask chooser with the files in the current theme folder. It takes names containing
     * s_m for the square theme when SPFlag is true, and p_m for the portrait theme otherwise. A
     * missing or unreadable folder makes listFiles return null, and the chooser keeps its previous
     * adapter.
     */
    private static void SelectedThemeMasks() {

        if (SPFlag) {
            String path = Environment.getExternalStorageDirectory().toString();
            File directory = new File(path + CommonUtilities.SDCardPath + "themes/" + objSelectedSquarePipBean.getPipCname().trim().replaceAll(" ", "%20") + "/" + objSelectedSquarePipBean.getPipName());
            File[] files = directory.listFiles();
            ArrayList<PipMasterBean> arrayList = new ArrayList<PipMasterBean>();

            if (files != null) {

                for (File inFile : files) {
                    // This is a substring test on files only, so any file whose name contains the
                    // pattern is listed, in the order listFiles returns them.
                    if (inFile.isFile() && inFile.getName().contains("s_m")) {
                        arrayList.add(new PipMasterBean(inFile.getName(), objSelectedSquarePipBean.getPipName().trim(), objSelectedSquarePipBean.getPipCname()));
                    }
                }

                layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                Mask_recycler_view.setLayoutManager(layoutManager);
                Mask_recycler_view.setItemAnimator(new DefaultItemAnimator());
                // Creating the adapter resets the shared icon list arrayList, so icons from an
                // earlier chooser are dropped.
                ClgMaskAdapter clgMaskAdapter = new ClgMaskAdapter(arrayList, mContext);
                Mask_recycler_view.setAdapter(clgMaskAdapter);
            }

        } else {
            String path = Environment.getExternalStorageDirectory().toString();
            File directory = new File(path + CommonUtilities.SDCardPath + "themes/" + objSelectedPotraitPipBean.getPipCname().trim().replaceAll(" ", "%20") + "/" + objSelectedPotraitPipBean.getPipName());
            File[] files = directory.listFiles();
            ArrayList<PipMasterBean> arrayList = new ArrayList<PipMasterBean>();

            if (files != null) {

                for (File inFile : files) {
                    if (inFile.isFile() && inFile.getName().contains("p_m")) {
                        arrayList.add(new PipMasterBean(inFile.getName(), objSelectedPotraitPipBean.getPipName().trim(), objSelectedPotraitPipBean.getPipCname()));
                    }
                }

                layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                Mask_recycler_view.setLayoutManager(layoutManager);
                Mask_recycler_view.setItemAnimator(new DefaultItemAnimator());
                ClgMaskAdapter clgMaskAdapter = new ClgMaskAdapter(arrayList, mContext);
                Mask_recycler_view.setAdapter(clgMaskAdapter);
            }
        }
    }

    public static void displayAds() {
        if (AddCounter == 2) {
        }

        if (AddCounter % 7 == 0) {
        }
    }

    /**
     * Shows one icon per mask file. Tapping the icon at position n makes slot n's photo movable,
     * and gives both the icon and the slot border a blinking highlight. Every other slot loses its
     * highlight and gets this adapter as its touch listener, whose onTouch returns false. Icon
     * positions are matched to slots purely by index.
     */
    private static class ClgMaskAdapter
            extends RecyclerView.Adapter<ClgMaskAdapter.MyViewHolder>
            implements View.OnTouchListener {

        public ArrayList<PipMasterBean> dataSet;
        private Context mContext;

        public ClgMaskAdapter(ArrayList<PipMasterBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
            // Starts a fresh shared icon list, which onBindViewHolder fills.
            arrayList = new ArrayList<View>();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.clg_mask_group_menu_list, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getPipCname();
                String GroupName = dataSet.get(listPosition).getPipName();
                String FileName = dataSet.get(listPosition).getPipMask();

                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                GroupName = GroupName.trim();

                String path = Environment.getExternalStorageDirectory().toString();
                // Icon files are read from the theme folder under external storage. The category
                // name has spaces replaced by %20 to match the folder names used elsewhere in this
                // class.
                File f = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + GroupName + "/" + FileName);

                Uri bmpUriFrame = Uri.fromFile(f);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
                // handleTouch reads entry i of this list as the icon for slot i, so the pairing
                // depends on the order in which binds arrive.
                arrayList.add(holder.imageViewIcon);

                holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            handleTouch(listPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void handleTouch(int listPosition) {
            for (int i = 0; i < arListView.size(); i++) {
                if (i == listPosition) {

                    ImageView img = (ImageView) arListView.get(i).findViewById(R.id.imgCroppdImage);
                    // A new MultiTouchListener makes the chosen photo draggable and scalable.
                    img.setOnTouchListener(new MultiTouchListener());

                    Animation startAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.blink_animation);
                    // The blink animation is loaded once per call and shared by the icon and the
                    // slot border, so both flash in step.
                    Drawable highlight = mContext.getResources().getDrawable(R.drawable.border);

                    ImageView mask = (ImageView) arrayList.get(i).findViewById(R.id.imgCategoryPreview);
                    mask.setBackground(highlight);
                    mask.setAnimation(startAnimation);
                    mask.startAnimation(startAnimation);

                    ImageView maskableFrameLayout = (ImageView) arListView.get(i).findViewById(R.id.imgBorder);
                    maskableFrameLayout.setVisibility(View.VISIBLE);
                    maskableFrameLayout.setAnimation(startAnimation);
                    maskableFrameLayout.startAnimation(startAnimation);
                } else {
                    // The photo's animation is cleared and its listener replaced with this
                    // adapter, whose onTouch returns false, so the photo no longer moves.
                    ImageView img = (ImageView) arListView.get(i).findViewById(R.id.imgCroppdImage);
                    img.clearAnimation();
                    img.setOnTouchListener(ClgMaskAdapter.this);

                    ImageView mask = (ImageView) arrayList.get(i).findViewById(R.id.imgCategoryPreview);
                    mask.clearAnimation();
                    ImageView maskableFrameLayout = (ImageView) arListView.get(i).findViewById(R.id.imgBorder);
                    maskableFrameLayout.clearAnimation();
                    // Unselected slots hide their border entirely rather than only stopping the
                    // blink.
                    maskableFrameLayout.setVisibility(View.GONE);

                }
            }

        }

        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Caches the preview ImageView. Note that handleTouch looks up imgCategoryPreview again on
         * the stored icon views.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
            }
        }

        /**
         * Returning false leaves touches on unselected photos unconsumed, so they do not move.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        displayAds();
        AddCounter++;
        switch (v.getId()) {
            case R.id.LL_Themes:
                // The theme list replaces the main menu panel and Counter 1 marks it.
                flyOut(LL_MainMenu, Theme_recycler_view);
                done.setVisible(true);
                next.setVisible(false);
                Counter = 1;
                break;

            // Reloads the theme's default background from disk into both imageViewBlur and
            // originalBitmap, so later blurs start from it. The entry is then hidden and the blur
            // entry disabled.
            case R.id.LL_DefaultBack:
                String path = Environment.getExternalStorageDirectory().toString();
                String PipName = objSelectedPotraitPipBean.getPipName().trim();
                String CategoryName = objSelectedSquarePipBean.getPipCname().replaceAll(" ", "%20").trim();
                File imagefile2 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getDefaultBackground().toString());

                if (imagefile2.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    originalBitmap = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + PipName + "/" + arListPipFrames.get(0).getDefaultBackground().toString(),options);
                    imageViewBlur.setImageBitmap(originalBitmap);
                }

                LL_DefaultBack.setVisibility(View.GONE);
                LL_Blur.setEnabled(false);
                break;
            case R.id.LL_Blur:
                // The blur panel replaces the main menu panel and Counter 2 marks it.
                flyOut(LL_MainMenu, fragment_Blur);
                done.setVisible(true);
                next.setVisible(false);
                Counter = 2;
                break;
            case R.id.LL_Rotate:
                // Rotates the displayed background 90 degrees using a filtered bitmap copy. A
                // non-square image swaps width and height. originalBitmap is not rotated, so the
                // next blur starts from the unrotated image. A drawable that is not a
                // BitmapDrawable throws and is caught.
                try {
                    Bitmap bitmap = ((BitmapDrawable) imageViewBlur.getDrawable()).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imageViewBlur.setImageBitmap(newImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ic_clear:
                // Resets the blur to 10 and reapplies it to originalBitmap. Unlike the slider, the
                // value passed here is not divided by 3.
                CommonUtilities.BlurProgress = 10;
                blur_SeakBar.setProgress(10);
                txtProgressValue.setText("10");
                ApplyBlurProgress objApplyBlurProgress = new ApplyBlurProgress(CommonUtilities.BlurProgress, originalBitmap);
                objApplyBlurProgress.execute();
                break;
            case R.id.LL_Supplier:
                // Hides the whole editing layout and shows the supplier container, loading it for
                // the last tapped category id BCID. Counter 6 makes Done return from it.
                Counter = 6;
                LL_MainLayout.setVisibility(View.GONE);
                SupplierFragment.setVisibility(View.VISIBLE);
                ClgSupplierFragment.BindData(BCID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.clg_main_menu, menu);
        next = menu.findItem(R.id.action_next);
        done = menu.findItem(R.id.action_done);
        square = menu.findItem(R.id.action_square);
        done.setVisible(false);
        square.setIcon(R.drawable.ic_portrait);
        square.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_square:
                // SPFlag flips before the rebuild because SelectedThemeMasks reads it. The icon
                // shows the layout the next tap will switch to.
                if (SPFlag) {
                    square.setIcon(R.drawable.ic_square);
                    SPFlag = false;
                    generatePotraitView();
                } else {
                    square.setIcon(R.drawable.ic_portrait);
                    SPFlag = true;
                    generateSquareViews2();
                }
                break;
            case R.id.action_done:
                // This swap applies to every Done. Branches 4, 6 and 7 reverse it because they
                // return to a panel that still needs Done.
                next.setVisible(true);
                done.setVisible(false);
                if (Counter == 1) {
                    flyOut(Theme_recycler_view, LL_MainMenu);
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
                } else if (Counter == 5) {
                    // Slides out the mask chooser and brings the whole menu back.
                    flyOut(Mask_recycler_view, MainMenu);
                    Counter = 0;

                    // Removes every photo's touch listener and hides the borders, so slots stay
                    // fixed until the chooser is opened again.
                    for (int i = 0; i < arListView.size(); i++) {
                        ImageView img = (ImageView) arListView.get(i).findViewById(R.id.imgCroppdImage);
                        img.setOnTouchListener(null);
                        ImageView maskableFrameLayout = (ImageView) arListView.get(i).findViewById(R.id.imgBorder);
                        maskableFrameLayout.clearAnimation();
                        maskableFrameLayout.setVisibility(View.GONE);
                    }
                } else if (Counter == 6) {
                    next.setVisible(false);
                    done.setVisible(true);
                    flyOut(SupplierFragment, LL_MainLayout);
                    Counter = 3;
                    // Re-lists the group folders for the remembered CategoryName after leaving the
                    // supplier.
                    BackGroupData(CategoryName);
                } else if (Counter == 7) {
                    next.setVisible(false);
                    done.setVisible(true);
                    flyOut(ClgSupplierFragment.BackGroundFragment, ClgSupplierFragment.RL_SupplierMainFragment);
                    Counter = 6;
                }
                break;
            case R.id.action_next:
                // Clears the picked photos and their URIs, builds CommonUtilities.FinalBitmap from
                // the canvas drawing cache, and replaces the container with the final-image
                // fragment. The current back stack size is used as the entry name. Any failure is
                // only printed, and the user stays on this screen.
                try {
                    CommonUtilities.bitmapArrayList.clear();
                    CommonUtilities.image_uris.clear();
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(RL_Main.getDrawingCache());
                    ClgFinalImageFragment objFragment = new ClgFinalImageFragment();
                    int counter = getFragmentManager().getBackStackEntryCount();
                    getFragmentManager().beginTransaction().replace(R.id.ClgMainContainer, objFragment).addToBackStack("" + counter).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (seekBar.getProgress() == 0) {
                imageViewBlur.setImageBitmap(originalBitmap);
                txtProgressValue.setText("0");
            } else {
                CommonUtilities.BlurProgress = seekBar.getProgress();
                txtProgressValue.setText("" + CommonUtilities.BlurProgress);
                ApplyBlurProgress objApplyBlurProgress = new ApplyBlurProgress(seekBar.getProgress() / 3, originalBitmap);
                objApplyBlurProgress.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs one bitmap off the main thread behind a modal dialog. The result goes through the
     * static blurBitmap rather than the returned value. If fastblur throws, the previous
     * blurBitmap is shown again.
     */
    public class ApplyBlurProgress extends AsyncTask<String, Bitmap, Bitmap> {
        int progress = 0;
        Bitmap bmpfinal;

        public ApplyBlurProgress(int _progress, Bitmap _bitmap) {
            this.progress = _progress;
            this.bmpfinal = _bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the static dia and built from mContext, so a second task
            // started before the first finishes replaces the reference that the first task
            // dismisses.
            dia = new ProgressDialog(mContext);
            dia.setMessage("Please Wait ...");
            dia.setIndeterminate(false);
            dia.setCancelable(false);
            dia.setCanceledOnTouchOutside(false);
            dia.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Runs on a background thread. The bitmap passed in is not replaced, so repeated
                // blurs always start from the same source.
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
                // Back on the main thread, the view is updated and the dialog closed. Both steps
                // are inside one try, so a failure setting the image leaves the dialog open.
                imageViewBlur.setImageBitmap(blurBitmap);
                dia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads every background category from the database into a horizontal list. A new layout
     * manager is created for it and also stored in the shared static layoutManager field.
     */
    public void BindBackgroundCategory() {

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_category_recycler.setLayoutManager(layoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        backgroundCategoryBeans = new ArrayList<BackgroundCategoryBean>();

        backgroundCategoryBeans.addAll(objDb.getAllBackCategory());

        backgroundCategoryAdapter = new BackgroundCategoryAdapter(backgroundCategoryBeans, getActivity());
        background_category_recycler.setAdapter(backgroundCategoryAdapter);
    }

    /**
     * Lists the background categories. Each item shows the category name with an icon: a local
     * favicon.png, then a local favicon.jpg, otherwise favicon.png downloaded from
     * ImageUrl.Background with Picasso. Tapping an item opens that category's group list.
     */
    public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.MyViewHolder> {

        public ArrayList<BackgroundCategoryBean> dataSet;

        private Context mContext;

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

                // The download URL needs spaces as %20. The local lookups use the trimmed name as
                // it is.
                String NewStickerName = CategoryName.replaceAll(" ", "%20");

                // The category id is stored as the icon's tag in string form.
                holder.imageView.setTag("" + dataSet.get(listPosition).getBCID());

                holder.txtThemeName.setText("" + CategoryName);

                // Local icons are looked up under StickerSDCardPath with the category name. The
                // download is only used when both local checks fail.
                if (CommonUtilities.isBackgroundFound(CategoryName, "favicon.png")) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File f = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/favicon.png");
                    Uri bmpUriFrame = Uri.fromFile(f);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else if (CommonUtilities.isBackgroundFound(CategoryName, "favicon.jpg")) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File f = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/favicon.jpg");
                    Uri bmpUriFrame = Uri.fromFile(f);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext)
                            .load(ImageUrl.Background + NewStickerName + "/favicon.png")
                            .into(holder.imageView);
                }

                holder.LL_Themes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Remembers the category name and id in statics for the supplier
                            // fragment and for the Done return, then slides from the main menu to
                            // the group list. Counter 3 marks that panel.
                            CollageMainFragment.CategoryName = holder.txtThemeName.getText().toString();
                            BCID = dataSet.get(listPosition).getBCID().toString();
                            flyOut(LL_MainMenu, LL_BackGroupData);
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

        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;
            LinearLayout LL_Themes;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
                this.LL_Themes = (LinearLayout) itemView.findViewById(R.id.LL_Themes);
            }
        }
    }

    /**
     * Lists the group folders of one category. Each group shows its name and a local favicon.png
     * or favicon.jpg, or no icon if neither exists. Tapping a group lists its images and slides to
     * the image list, with Counter 4 marking that panel.
     */
    public static class BackgroundGroupAdapter extends RecyclerView.Adapter<BackgroundGroupAdapter.MyViewHolder> {

        public ArrayList<BackgroundGroupBean> dataSet;

        private Context mContext;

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
                // Group assets live under SDCardPath, then backgrounds/, then the category, then
                // the group folder.
                File f = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + dataSet.get(listPosition).getBCNAME() + "/" + dataSet.get(listPosition).getBGMName() + "/favicon.png");
                if (f.exists()) {
                    Uri bmpUriFrame = Uri.fromFile(f);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    File f2 = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + dataSet.get(listPosition).getBCNAME() + "/" + dataSet.get(listPosition).getBGMName() + "/favicon.jpg");
                    if (f2.exists()) {
                        Uri bmpUriFrame = Uri.fromFile(f2);
                        holder.imageView.setImageURI(bmpUriFrame);
                    }
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {

                            // Counter is set before the image list is built, so Done steps back to
                            // the groups even if listing fails partway.
                            Counter = 4;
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

        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            }
        }
    }

    /**
     * Lists every file in the group folder except promo.jpg and favicon.png as a background
     * choice, using ClgBackgroundAdapter. A missing or unreadable folder leaves the image list as
     * it was.
     */
    public static void BackgroundData(String BCName, String BGName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + BCName + "/" + BGName);
        File[] files = directory.listFiles();
        ArrayList<BackgroundBean> arrayList = new ArrayList<BackgroundBean>();

        if (files != null) {

            for (File inFile : files) {
                // Exact name matches only, so other files in the folder are offered as choices.
                if (inFile.isFile() && !inFile.getName().equals("promo.jpg") && !inFile.getName().equals("favicon.png")) {
                    arrayList.add(new BackgroundBean(inFile.getName(), BGName, BCName));
                }
            }

            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            background_image_recycler.setLayoutManager(layoutManager);
            background_image_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundAdapter = new ClgBackgroundAdapter(arrayList, mContext);
            background_image_recycler.setAdapter(backgroundAdapter);
        }
    }

    /**
     * Turns each subfolder of the category folder into a group item. If the folder is missing, an
     * empty adapter is still set, which clears the previous category's groups instead of leaving
     * them on screen.
     */
    public static void BackGroupData(String CName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CName);
        File[] files = directory.listFiles();
        ArrayList<BackgroundGroupBean> arrayList = new ArrayList<BackgroundGroupBean>();
        if (files != null) {

            for (File inFile : files) {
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
     * Slides view out with the exit animation. When that animation ends, view is hidden and
     * viewFlyIn is shown with the entry animation, so the two panels never move at the same time.
     * Both views and mContext must be non-null.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                // The listener is detached through the shared static field before flyIn overwrites
                // that field with its own animation.
                CollageMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                // The view is made visible after its entry animation starts, so it appears already
                // moving.
                viewFlyIn.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
    }

    /**
     * Plays the entry animation on view and clears it at the end so the view rests in its laid-out
     * position. The listener is detached through the shared static field, which by then holds this
     * animation unless another flyOut or flyIn has replaced it.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                CollageMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
    }
}
