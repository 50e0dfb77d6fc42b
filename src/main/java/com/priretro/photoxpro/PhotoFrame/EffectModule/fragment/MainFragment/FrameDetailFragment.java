/*
 * Shows the detail page for one photo frame, looked up in the local database by the "position"
 * argument, with a preview, a category icon, ratings, a random download count and a button whose
 * label decides what a tap does. On "Download Now" it shows a promo dialog, records the frame in
 * the FrameDownloadMaster table and starts DownloadPipFrame. That task streams the zip into a temp
 * folder on external storage, posts progress notifications, unzips into the category folder and
 * flips the label to "Select". "Select" stores the frame in AppPrefs and either asks
 * PhotoFrameDetailActivity to pick a photo or swaps in the editor fragment. A native ad arrives
 * through the AdListener callbacks, and ExtraDataAsyncTask fills the similar-frame and more-frame
 * lists one second after the view is built.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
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
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.PhotoFrame.EffectModule.adapter.FrameSupplierDetailAdapter;
import com.priretro.photoxpro.PhotoFrame.EffectModule.adapter.FrameSupplierSubAdapter;
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PhotoFrameBeen;
import com.priretro.photoxpro.exit.services.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FrameDetailFragment extends Fragment implements AdListener, View.OnClickListener {
    private ProgressBar progressBar;
    AppPrefs appPrefs;
    PhotoFrameBeen objPipImageBean;
    /**
     * Static, so it is shared by every instance of this fragment; onAdLoaded renders this object,
     * not the Ad passed to it.
     */
    public static NativeAd nativeAd;
    /**
     * Pipid is the id of the frame DownloadPipFrame is working on: onClick sets it before the
     * first task, and onPostExecute moves it to the next queued id. PipCID is the "CID" argument
     * that ExtraDataAsyncTask uses to query similar frames.
     */
    String Pipid, PipCID;
    /**
     * Usable screen size in pixels, read in onCreateView; AppBarLayoutHeight uses DisplayWidth as
     * the preview's height.
     */
    int DisplayWidth, DisplayHeight;
    private Context context;
    /**
     * The "position" argument. It is the key for getPhotoFrameByCName and the id written to the
     * download table and checked by isDownloadingFrame.
     */
    String pipId;
    private static TextView UserName;
    TextView txtMessage,AddAppName,AppName;
    RatingBar YourRatings;
    LinearLayout btnSimilar, btnCategory, LL_Button;
    FrameLayout Category_Back;
    public static int INTENT_REQUEST_GET_IMAGES = 2;
    private static ImageView btn_cancel;
    private LinearLayout template_container;
    private static TextView textProgress;
    DatabaseAdapter databaseAdapter;
    SQLiteDatabase myDatabase;
    /**
     * Shared by flyIn and flyOut; each call replaces it, and its end listener refers to this field
     * rather than to a local copy.
     */
    private static Animation animation;
    /**
     * Static copy of the host activity, set in onCreateView; the Glide banner loads in onClick use
     * it as their context.
     */
    private static Activity activity;
    private static boolean cached = false;
    /**
     * Static image location taken from the arguments. When the frame is already on disk it is
     * opened as a file path; otherwise Picasso loads it as given.
     */
    static String EXTRA_IMAGE = "";
    LinearLayout RateThisApp, DownloadNow, LL_ProgressBar;
    TextView DownloadNowText;
    LinearLayoutManager linearLayoutManager;
    /**
     * Filled on a background thread by ExtraDataAsyncTask and bound to the similar-frames list
     * only after that fill ends.
     */
    ArrayList<PhotoFrameBeen> similarThemeArrayList;
    private ConnectionDetector cd;
    private static TextView txtCategoryNameMore;

    //Ads Banners
    RewardedVideoAd mRewardedVideoAd;
    ImageView fl_adplaceholder1, imgClose, imageview;
    /**
     * Download queue of frame ids taken from the database; index 0 is the one in progress, and
     * onPostExecute removes it before starting the next.
     */
    ArrayList<String> arrayList;
    ProgressBar progressBar2;
    /**
     * Last published download percentage (0 to 100), shown in the progress notification.
     */
    public int currentProgress;
    Notification notification;
    NotificationManager notificationManager;
    RelativeLayout progress_dialog;
    String themetype;
    LinearLayout LL_MainAddArea;
    int counter = 0;
    int Cat = 0;
    /**
     * FileSize through dataArray are stream state for DownloadPipFrame.doInBackground kept on the
     * fragment. totalSize counts bytes received and is reset to 0 after each file, so the next
     * download's percentage starts from zero.
     */
    private int FileSize;
    private InputStream inputstream;
    private OutputStream outputstream;
    private URL url;
    private URLConnection urlconnection;
    private long totalSize = 0;
    private byte[] dataArray;
    /**
     * External storage root; the temp zip, the unzip target and the banner cache paths are all
     * built from it.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    public ProgressDialog progressDialog;
    boolean rewardFlag = false;
    public boolean AddLoadedFlag = false;

    /**
     * The no-argument constructor lets the framework recreate the fragment; data comes through
     * setArguments, not constructor parameters.
     */
    public FrameDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_frame_detail, container, false);
        // SDK and ad setup sits in its own try, so an ad failure only prints a trace and the rest
        // of the page is still built.
        try {
            activity = getActivity();
            this.context = getActivity();
            cd = new ConnectionDetector(context);

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            // template_container is looked up before loadAd, because onAdLoaded adds the rendered
            // ad into it.
            template_container = (LinearLayout) rootView.findViewById(R.id.template_container);
            // Loading is asynchronous; the result comes back through onAdLoaded or onError on this
            // fragment.
            nativeAd = new NativeAd(activity, CommonUtilities.BF_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();


        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout relativeLayout = (FrameLayout) rootView.findViewById(R.id.DetailMainContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // hasSoftKeys is called for its side effect: it sets the static navigation field that the
        // next check reads, and its return value is dropped.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        hasSoftKeys(windowManager);

        if (navigation == true) {
            try {
                // A bottom margin equal to the navigation bar height keeps DetailMainContainer
                // clear of on-screen keys. It becomes 0 when getNavigationBarHeight finds no bar.
                layoutParams.setMargins(0, 0, 0, getNavigationBarHeight());
                relativeLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayHeight = display.getHeight();
        DisplayWidth = display.getWidth();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        similarThemeArrayList = new ArrayList<>();

        // The arguments are read inside a try, so a missing Bundle only prints a trace and leaves
        // these fields unset.
        try {
            pipId = getArguments().getString("position");
            PipCID = getArguments().getString("CID");
            themetype = getArguments().getString("themetype");
            EXTRA_IMAGE = getArguments().getString("EXTRA_IMAGE");

        } catch (Exception e) {
            e.printStackTrace();
        }
        similarThemeArrayList.clear();

        // The bean must be loaded before DetalpageContaint, which reads it for nearly every view
        // it fills.
        objPipImageBean = databaseAdapter.getPhotoFrameByCName(pipId);
        DetalpageContaint(rootView);
        // Runs after DisplayWidth is set at 188, since it sizes the preview from that value.
        AppBarLayoutHeight(rootView);

        progress_dialog = (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
        LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
        fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);
        imageview = (ImageView) rootView.findViewById(R.id.imageview);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);

        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        txtClose = (TextView) rootView.findViewById(R.id.txtClose);

        AppName = (TextView) rootView.findViewById(R.id.AppName);
        AddAppName = (TextView) rootView.findViewById(R.id.AddAppName);

        // The promo dialog's close button, promo area and backdrop all route their taps to
        // onClick.
        imgClose.setOnClickListener(this);
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);

        // The similar and more lists are built on a main-thread Handler one second later, which
        // lets onCreateView return first; rootView is captured for the task.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ExtraDataAsyncTask(rootView).execute();
            }
        }, 1000);

        return rootView;
    }

    /**
     * Returns the system "navigation_bar_height" dimension in pixels. It returns 0 when the
     * resource is missing (getIdentifier gives 0) or the device has a hardware menu key, because
     * such devices usually show no on-screen bar.
     */
    public int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0 && !hasMenuKey) {
            return getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    private static boolean navigation;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        if ((realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0) {
            navigation = true;
        } else {
            navigation = false;
        }
        return navigation;

    }

    /**
     * Makes the preview frame square by setting its height to the screen width; for a
     * 1080-pixel-wide screen DetailMainImage becomes 1080 by 1080. LinearLayout params are used,
     * so its parent is expected to be a LinearLayout.
     */
    protected void AppBarLayoutHeight(View view) {
        try {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.DetailMainImage);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayWidth);
            frameLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds similarThemeArrayList as a horizontal strip. Its "more" link opens
     * PhotoFrameMoreFragment for this frame's id and category name and adds the transaction to the
     * back stack, so Back returns here.
     */
    private void SimilerTheme(final View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.similar_theme_recyclerView);
            TextView txtSimilarThemeMore = (TextView) view.findViewById(R.id.txtSimilarThemeMore);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

            FrameSupplierSubAdapter homeSubAdapter = new FrameSupplierSubAdapter(getActivity(), similarThemeArrayList);
            recyclerView.setAdapter(homeSubAdapter);

            txtSimilarThemeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = FrameDetailFragment.this.getFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("CID", FrameDetailFragment.this.objPipImageBean.getID());
                    bundle.putString("CName", FrameDetailFragment.this.objPipImageBean.getCategoryName());

                    PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                    mainFragment.setArguments(bundle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared photoFrameadapterArrayList in random order. The shuffle runs on a copy, so
     * the shared list keeps its order for other screens.
     */
    private void MoreTheme(final View view) {
        try {
            RecyclerView PhotoFrameCategory_recyclerView = (RecyclerView) view.findViewById(R.id.PhotoFrameCategory_recyclerView);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            PhotoFrameCategory_recyclerView.setLayoutManager(linearLayoutManager);
            PhotoFrameCategory_recyclerView.setHasFixedSize(true);

            ArrayList<PhotoFrameBeen> arrayList = new ArrayList<>();
            arrayList.addAll(CommonUtilities.photoFrameadapterArrayList);
            Collections.shuffle(arrayList);

            FrameSupplierDetailAdapter homeSubAdapter = new FrameSupplierDetailAdapter(getActivity(), arrayList);
            PhotoFrameCategory_recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView txtClose;

    @SuppressWarnings("deprecation")
    private void DetalpageContaint(final View view) {
        ImageView FramePreviewBlur = (ImageView) view.findViewById(R.id.FramePreviewBlur);
        ImageView CategoryFavicon = (ImageView) view.findViewById(R.id.CategoryFavicon);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
        LinearLayout LL_View = (LinearLayout) view.findViewById(R.id.LL_View);
        TextView ThemeName = (TextView) view.findViewById(R.id.ThemeName);
        TextView txtThemeName = (TextView) view.findViewById(R.id.txtThemeName);
        txtCategoryNameMore = (TextView) view.findViewById(R.id.txtCategoryNameMore);
        TextView ThemeCategoryName = (TextView) view.findViewById(R.id.ThemeCategoryName);
        TextView TotalDownloads = (TextView) view.findViewById(R.id.TotalDownloads);
        TextView TotalRates = (TextView) view.findViewById(R.id.TotalRates);
        TextView Cname = (TextView) view.findViewById(R.id.Cname);
        UserName = (TextView) view.findViewById(R.id.UserName);
        textProgress = (TextView) view.findViewById(R.id.textProgress);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        YourRatings = (RatingBar) view.findViewById(R.id.YourRatings);
        RateThisApp = (LinearLayout) view.findViewById(R.id.RateThisApp);
        DownloadNow = (LinearLayout) view.findViewById(R.id.DownloadNow);

        DownloadNowText = (TextView) view.findViewById(R.id.DownloadNowText);
        LL_ProgressBar = (LinearLayout) view.findViewById(R.id.LL_ProgressBar);

        // The progress row starts hidden.
        LL_ProgressBar.setVisibility(View.GONE);

        LL_Button = (LinearLayout) view.findViewById(R.id.LL_Button);
        btnSimilar = (LinearLayout) view.findViewById(R.id.btnSimilar);
        btnCategory = (LinearLayout) view.findViewById(R.id.btnCategory);
        Category_Back = (FrameLayout) view.findViewById(R.id.Category_Back);

        try {
            String CategoryName = objPipImageBean.getCategoryName();
            String PipName = objPipImageBean.getDirName().replace(".zip", "");
            objPipImageBean.getDownloadFlag();

            // The shared name list is shuffled in place and its first entry becomes the displayed
            // title, so the title can change each time the page opens.
            Collections.shuffle(CommonUtilities.ArrayListPipName);
            ThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            txtThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            ThemeCategoryName.setText(CategoryName);
            txtCategoryNameMore.setText(CategoryName);
            Cname.setText(CategoryName);

            // Measures the title's rendered width in pixels with its own Paint and sizes LL_View
            // to exactly that width, centered, so it lines up with the title.
            Rect bounds = new Rect();
            Paint textPaint = txtThemeName.getPaint();
            String PipName1 = txtThemeName.getText().toString();
            textPaint.getTextBounds(PipName1, 0, PipName1.length(), bounds);
            int width = bounds.width();
            LinearLayout.LayoutParams Vparams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            Vparams.gravity = Gravity.CENTER;
            LL_View.setLayoutParams(Vparams);

            // Local path, separate from the field: SDCardPath + "PhotoFrame/" + category without
            // spaces + "/" + dir name without ".zip". For category "Love Frames" and dir
            // "Rose.zip" it ends in "PhotoFrame/LoveFrames/Rose", and the check looks there for
            // "Rose.webp".
            String path = CommonUtilities.SDCardPath + "PhotoFrame/" + objPipImageBean.getCategoryName().replace(" ", "") + "/" + objPipImageBean.getDirName().replaceAll(".zip", "");
            // The .webp marks a frame that has already been downloaded. The preview then loads
            // from the local file, and no spinner appears.
            if (CommonUtilities.isFileFound(path, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                Uri uri = Uri.fromFile(new File(EXTRA_IMAGE));
                Picasso.with(getActivity())
                        .load(uri)
                        .into(FramePreviewBlur, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.e("Success", "Loaded");

                            }

                            @Override
                            public void onError() {
                                Log.e("Success", "Loaded Error");

                            }
                        });
            } else {
                // For a remote preview, the spinner appears only after 500 ms, and flyIn removes
                // it once Picasso succeeds.
                final ProgressBar mprogressBar = (ProgressBar) view.findViewById(R.id.circular_progress_bar);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mprogressBar.setVisibility(View.VISIBLE);
                    }
                }, 500);

                Picasso.with(getActivity())
                        .load(EXTRA_IMAGE)
                        .into(FramePreviewBlur, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    flyIn(mprogressBar);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failed animation is tried once more, so the spinner is
                                    // still dismissed.
                                    flyIn(mprogressBar);
                                }

                            }

                            @Override
                            public void onError() {

                            }
                        });
            }

            // The icon comes from entry 0 of the shared category list, with spaces written as %20
            // in both the local file path and the download URL. The local copy is preferred when
            // it exists.
            if (CommonUtilities.isCFaviconFound(CommonUtilities.pipCategoryBeanArrayList.get(0).getCname().replaceAll(" ", "%20"),
                    "favicon.png")) {
                String path1 = Environment.getExternalStorageDirectory().toString();
                Uri bmpUriFrame = Uri.fromFile(new File(path1 + CommonUtilities.SDCardPath + "Category/"
                        + CommonUtilities.pipCategoryBeanArrayList.get(0).getCname().replaceAll(" ", "%20")
                        + "/" + "favicon.png"));
                CategoryFavicon.setImageURI(bmpUriFrame);
            } else {

                Picasso.with(getActivity())
                        .load(ImageUrl.Favicon + CommonUtilities.pipCategoryBeanArrayList.get(0).getCname().replaceAll(" ", "%20") +
                                "/" + "favicon.png")
                        .into(CategoryFavicon);
            }

            // The stored rating is a string; if it is not numeric, parseFloat throws and the outer
            // catch ends the method here.
            float rating = Float.parseFloat(objPipImageBean.getRatings());
            ratingBar.setRating(rating);

            try {
                // YourRatings shows the same stored rating, and the user name is hidden. A parse
                // failure is caught locally and leaves both as they were.
                float userRating = Float.parseFloat(objPipImageBean.getRatings());
                YourRatings.setVisibility(View.VISIBLE);
                YourRatings.setRating(userRating);
                UserName.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // onClick compares this label by exact text, so the label also serves as the button's
            // state. "Select" means the frame's .webp is on disk; both themetype branches give
            // "Download Now".
            if (CommonUtilities.isFileFound(path, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                DownloadNowText.setText("Select");
            } else if (themetype.equalsIgnoreCase("Lock")) {
                DownloadNowText.setText("Download Now");
            } else {
                DownloadNowText.setText("Download Now");
            }

            try {
                // Result falls in 100 to 9999, since nextInt(9900) gives 0 to 9899 and 100 is
                // added. A draw of 50 shows "150"; a draw of 1900 gives 2000, which shows as
                // "999+".
                Random r = new Random();
                int Low = 100;
                int Result = r.nextInt(9900) + Low;

                if (Result > 999) {
                    TotalDownloads.setText("999+");
                } else {
                    TotalDownloads.setText("" + Result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            TotalRates.setText(objPipImageBean.getRatings());

            // The listeners are attached only after every view has been filled.
            DownloadNow.setOnClickListener(this);
            RateThisApp.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnSimilar.setOnClickListener(this);
            btnCategory.setOnClickListener(this);
            txtCategoryNameMore.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays holder_bottom_back_fast on v and drops the listener when it ends; the view's
     * visibility is left unchanged.
     */
    public void flyOut(final View v) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_back_fast);
        v.startAnimation(animation);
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

            }
        });

    }

    /**
     * Plays progress_fly_out on v, then clears the animation and sets v to GONE, so the view
     * disappears after the motion instead of snapping back.
     */
    private void flyIn(final View v) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_fly_out);
        v.startAnimation(animation);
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
                v.clearAnimation();
                v.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Opens the app database by name, inserts the id into FrameDownloadMaster inside a transaction
     * through a compiled statement, then marks the frame's download status "true".
     * isDownloadingFrame in onClick and the queue read by getAllFramePipId depend on these rows.
     * The finally block closes the handle whether or not the insert succeeded.
     */
    private void insertRecord(String currentPipID) {
        try {
            myDatabase = getActivity().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

            String InsertImageMasterQuery = "INSERT INTO FrameDownloadMaster(Id) VALUES (?);";
            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
            myDatabase.beginTransaction();
            InsertImageMasterStatement.clearBindings();
            InsertImageMasterStatement.bindString(1, currentPipID);

            InsertImageMasterStatement.execute();
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();

            databaseAdapter.updateFrameDwonloadStatus("true", currentPipID);

            Log.e("Downloading", "Loading From Server");

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            Log.e("Insert ", "Success");
            myDatabase.close();
        }
    }

    @Override
    public void onClick(final View v) {
        final FragmentManager fragmentManager = getFragmentManager();
        final Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.btn_cancel: {
                // Builds storage root + SDCardPath + "/themes/" + category with %20 in place of
                // spaces. File.delete removes only a file or an empty directory.
                String CategoryName = objPipImageBean.getCategoryName();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                File sdcard = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/themes/" + CategoryName);
                if (sdcard.exists()) {
                    sdcard.delete();
                }
            }
            break;
            case R.id.DownloadNow: {
                // The text comparison relies on the exact labels set in DetalpageContaint,
                // onPostExecute and the error branches.
                if (DownloadNowText.getText().equals("Select")) {
                    // The editor reads these two preferences to find the chosen frame's folder and
                    // name.
                    appPrefs.setPipId(objPipImageBean.getCategoryName());
                    appPrefs.setPipName(objPipImageBean.getDirName());

                    // Outside the editor there is no photo yet: the detail activity picks one.
                    if (getActivity() instanceof PhotoFrameDetailActivity) {
                        ((PhotoFrameDetailActivity) getActivity()).pickFromGallery();
                    } else {
                        // The replace is not added to the back stack, so Back does not return to
                        // this page from the editor.
                        FrameMagicEffectMainFragment magicEffectMainFragment = new FrameMagicEffectMainFragment();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, magicEffectMainFragment).commit();
                    }

                } else if (DownloadNowText.getText().equals("Download Now")) {
                    // The interim label matches neither branch, so further taps do nothing until
                    // the label is reset.
                    DownloadNowText.setText("Please Wait ...");

                    // Each tap starts a new queue list; it is filled from the database only when a
                    // new download starts.
                    arrayList = new ArrayList<>();

                    try {
                        // The promo dialog shows entry 0 of withBannersArrayList after a shuffle,
                        // or of commonAllAppsArrayList when that list is empty. The banner comes
                        // from the cache at path/.Banner/.Prev/<package>/Banner.jpg if present;
                        // otherwise Glide downloads it and saveImageToSD caches it. The shuffle is
                        // in place, so the LL_MainAddArea tap later opens the same app the dialog
                        // shows.
                        if (Common.withBannersArrayList.size() > 0) {
                            Collections.shuffle(Common.withBannersArrayList);
                            if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                File file = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                Uri bmpUriFrame = Uri.fromFile(file);
                                fl_adplaceholder1.setImageURI(bmpUriFrame);
                            } else {
                                Glide.with(activity).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner())
                                        .asBitmap().listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg",
                                                Bitmap.CompressFormat.JPEG);
                                        return false;
                                    }

                                }).into(fl_adplaceholder1);
                            }
                            Picasso.with(getActivity())
                                    .load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon())
                                    .into(imageview);

                            txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                            AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());
                        } else {
                            Collections.shuffle(Common.commonAllAppsArrayList);
                            if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                File file = new File(path + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                Uri bmpUriFrame = Uri.fromFile(file);
                                fl_adplaceholder1.setImageURI(bmpUriFrame);
                            } else {
                                Glide.with(activity).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner())
                                        .asBitmap().listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        CommonUtilities.saveImageToSD(resource, Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg",
                                                Bitmap.CompressFormat.JPEG);
                                        return false;
                                    }

                                }).into(fl_adplaceholder1);
                            }
                            Picasso.with(getActivity())
                                    .load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getIcon())
                                    .into(imageview);

                            txtMessage.setText(Common.commonAllAppsArrayList.get(0).getShortDiscription());
                            AddAppName.setText(Common.commonAllAppsArrayList.get(0).getAppName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog shows a spinner and hides its close button until the download
                    // ends or fails.
                    CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                    imgClose.setVisibility(View.INVISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);
                    AppName.setText("Downloading...");

                  // A record is inserted. Records left by an earlier run are dropped first, so this
                  // tap starts its own download.
                  if (!databaseAdapter.isDownloadingFrame(pipId)) {
                        databaseAdapter.deleteAllFrameRecord();
                        // After deleteAllFrameRecord the table is expected to be empty, so this
                        // branch only records the id and starts no task; the else branch starts
                        // the download.
                        if (databaseAdapter.getAllFramePipId().size() > 0) {
                            insertRecord(pipId);
                        } else {
                            // Pipid must be set before the task runs, because onPostExecute clears
                            // and updates the record under this id.
                            Pipid = pipId;
                            insertRecord(pipId);
                            Log.e("Download Services", "Services Start");
                            // The queue is read back after the insert, so its head is pipId;
                            // onPostExecute removes that head when the download finishes.
                            arrayList.addAll(databaseAdapter.getAllFramePipId());
                            if (cd.isConnectingToInternet()) {
                                // URL = PhotoFrames + PhotoFrame + category + "/" + dir, with
                                // spaces written as %20. For "Love Frames" and "Rose 1.zip" this
                                // gives .../Love%20Frames/Rose%201.zip, with file name "Rose 1"
                                // and folder "LoveFrames".
                                new DownloadPipFrame(ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame +
                                        objPipImageBean.getCategoryName().replace(" ", "%20")
                                        + "/"
                                        + objPipImageBean.getDirName().replace(" ", "%20"),
                                        objPipImageBean.getDirName().replace(".zip", ""),
                                        objPipImageBean.getCategoryName().replace(" ", ""))
                                        .execute();
                            } else {
                                // Offline nothing downloads: the record is dropped again, so a later tap starts it.
                                databaseAdapter.deleteAllFrameRecordById(pipId);
                                progressBar2.setVisibility(View.GONE);
                                AppName.setText("Error");
                                imgClose.setVisibility(View.VISIBLE);
                                DownloadNowText.setText("Download Now");
                            }

                        }
                    } else {
                      // isDownloadingFrame found a record for this frame, so no new task starts.
                      Toast.makeText(getActivity(), "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                    }

                }
            }
            break;

            // Opens the category listing for this frame's id and name and adds it to the back
            // stack.
            case R.id.txtCategoryNameMore: {
                try {
                    bundle.putString("CID", FrameDetailFragment.this.objPipImageBean.getID());
                    bundle.putString("CName", FrameDetailFragment.this.objPipImageBean.getCategoryName());

                    PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                    mainFragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Same destination and arguments as the category name link above.
            case R.id.btnSimilar: {
                bundle.putString("CID", FrameDetailFragment.this.objPipImageBean.getID());
                bundle.putString("CName", FrameDetailFragment.this.objPipImageBean.getCategoryName());

                PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                mainFragment.setArguments(bundle);

            }
            break;

            case R.id.imgClose: {
                // Hides the promo dialog; the download task keeps running.
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
            }
            break;

            case R.id.LL_MainAddArea: {
                // Acts on entry 0 of the same list the dialog used, which is the app shown after
                // the shuffle in the DownloadNow branch.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                } else if (Common.commonAllAppsArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }
            }
            break;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals("" + CommonUtilities.BF_Native_KEY)) {
            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            template_container.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Creates the category's temp folder if it is missing and returns the path of filename inside
     * it. For "LoveFrames" and "Rose 1" that is root + SDCardPath + frames + "LoveFrames/temp/Rose
     * 1". DownloadPipFrame writes the zip there.
     */
    public String isDirFound(String filename, String CategoryName) {
        String path1 = Environment.getExternalStorageDirectory().toString();

        File file2 = new File(path1 + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        String thumnailfilepath = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName
                + "/temp/" + filename;
        return thumnailfilepath;
    }

    /**
     * MainURL is the zip's URL, filename the temp file name (the dir name without ".zip") and
     * CategoryName the folder without spaces. Each finished task starts the next queued frame from
     * onPostExecute.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL, filename, CategoryName;

        public DownloadPipFrame(String filepath, String _filename, String _CategoryName) {
            this.MainURL = filepath;
            this.filename = _filename;
            this.CategoryName = _CategoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                if (cd.isConnectingToInternet()) {

                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + this.CategoryName + "/temp/" + this.filename);

                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(this.MainURL);
                        // This connection is used only to read the content length for the
                        // percentage; the body is read through a separate openStream call.
                        urlconnection = url.openConnection();
                        urlconnection.connect();

                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(this.filename, this.CategoryName));

                        int count;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + count;
                            // totalSize is a long, so totalSize * 100 cannot overflow an int
                            // before the division. For 512000 of 1024000 bytes the result is "50".
                            String mprogressPercentage = String.valueOf((int) ((totalSize * 100) / FileSize));
                            // onProgressUpdate runs on the main thread and redraws the
                            // notification with this value.
                            publishProgress(mprogressPercentage);
                            outputstream.write(dataArray, 0, count);
                        }

                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();

                        totalSize = 0;

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return this.MainURL;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            FrameDetailFragment.this.currentProgress = Integer.parseInt(values[0]);
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(FrameDetailFragment.this.getActivity().getApplicationContext(), 0, notificationIntent, 0);
            FrameDetailFragment.this.notification = new Notification(R.drawable.ic_file_download, "Downloading file",
                    System.currentTimeMillis());
            FrameDetailFragment.this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
            FrameDetailFragment.this.notification.contentView = new RemoteViews(FrameDetailFragment.this.getActivity().getApplicationContext()
                    .getPackageName(), R.layout.upload_progress_bar);
            FrameDetailFragment.this.notification.contentIntent = contentIntent;
            FrameDetailFragment.this.notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading...");
            FrameDetailFragment.this.notification.contentView.setProgressBar(R.id.progressBar1, 100, FrameDetailFragment.this.currentProgress, false);
            FrameDetailFragment.this.notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloading : "
                    + String.valueOf(FrameDetailFragment.this.currentProgress) + "%");

            FrameDetailFragment.this.getActivity().getApplicationContext();
            FrameDetailFragment.this.notificationManager = (NotificationManager) FrameDetailFragment.this.getActivity()
                    .getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            FrameDetailFragment.this.notificationManager.notify(android.R.attr.id, FrameDetailFragment.this.notification);

        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Clears the progress notification, then posts an auto-cancelling completion
                // notification under the same id. A failed download goes to the error branch.
                FrameDetailFragment.this.notificationManager = (NotificationManager) FrameDetailFragment.this.getActivity().getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                FrameDetailFragment.this.notificationManager.cancelAll();
                if (result == null) {
                    throw new IOException("Download failed");
                }
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(FrameDetailFragment.this.getActivity().getApplicationContext(), 0,
                        notificationIntent, 0);
                FrameDetailFragment.this.notification = new Notification(R.drawable.ic_file_download,
                        "Downloading file",
                        System.currentTimeMillis());
                FrameDetailFragment.this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                FrameDetailFragment.this.notification.contentView = new RemoteViews(FrameDetailFragment.this.getActivity()
                        .getApplicationContext().getPackageName(), R.layout.upload_completed);
                FrameDetailFragment.this.notification.contentIntent = contentIntent;
                FrameDetailFragment.this.notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                FrameDetailFragment.this.notification.contentView.setTextViewText(R.id.Progress_status_text,
                        "Downloaded : " + this.filename.replace("%20", " "));
                FrameDetailFragment.this.getActivity().getApplicationContext();
                FrameDetailFragment.this.notificationManager = (NotificationManager) FrameDetailFragment.this.getActivity().getApplicationContext()
                        .getSystemService(
                                Context.NOTIFICATION_SERVICE);
                FrameDetailFragment.this.notificationManager.notify(android.R.attr.id, FrameDetailFragment.this.notification);

                // This frame's download record is dropped, so isDownloadingFrame no longer reports
                // it.
                FrameDetailFragment.this.databaseAdapter.deleteAllFrameRecordById(FrameDetailFragment.this.Pipid);

                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);

                // Removes the finished head; the next id, if any, moves to index 0.
                arrayList.remove(0);

                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + this.CategoryName + "/temp/" + this.filename);
                // Unzips into the category folder, which is the parent of temp; the zip is then
                // deleted and the label switches the button to the "Select" branch.
                unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.frames + this.CategoryName + "/");

                file.delete();
                databaseAdapter.updateFrameDwonloadStatus("false", Pipid);
                DownloadNowText.setText("Select");

                // Starts the next queued frame with a URL built as in onClick. Here the file name
                // keeps its %20, which the completion text turns back into spaces.
                if (arrayList.size() > 0) {
                    Pipid = arrayList.get(0);
                    PhotoFrameBeen objPipImageBean = databaseAdapter.getPhotoFrameByCName(Pipid);

                    if (cd.isConnectingToInternet()) {
                        String CategoryName = objPipImageBean.getCategoryName();
                        String PipName = objPipImageBean.getDirName();

                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        new DownloadPipFrame(ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame + CategoryName + "/" + PipName,
                                PipName.replace(".zip", ""),
                                objPipImageBean.getCategoryName().replace(" ", "")).execute();
                    }
                } else {
                    // The queue is empty, so every download record is cleared.
                    Log.e("Test D", "Services Stop");
                    databaseAdapter.deleteAllFrameRecord();

                }

            } catch (Exception e) {
                // The UI is reset so that "Download Now" restarts the download. The status and
                // records are cleared, and any partial temp zip is deleted. A failure during that
                // delete is ignored, so the original exception is still printed.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");

                databaseAdapter.updateFrameDwonloadStatus("false", Pipid);
                databaseAdapter.deleteAllFrameRecord();

                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + this.CategoryName + "/temp/" + this.filename);
                    file.delete();
                } catch (Exception e1) {

                }
                e.printStackTrace();
            }
        }
    }

    /**
     * @param file     Zip file
     * @param location Destination
     * @throws IOException
     */
    public void unzip(File file, String location) throws IOException {
        // Streams each zip entry to disk through an 8 KB buffer.
        int size;
        int BUFFER_SIZE = 8192;
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER_SIZE];
            // The trailing separator makes the prefix check match only paths inside the folder;
            // with target "/a/b/", an entry that resolves to "/a/bc/x" does not match.
            String targetPath = new File(location).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                File outputFile = new File(location, ze.getName());
                // skip entries that would be written outside the target directory
                if (!outputFile.getCanonicalPath().startsWith(targetPath))
                    continue;
                // A directory entry creates itself; a file entry creates its parent. For
                // "Rose/frame1.png" this creates location/Rose and then writes frame1.png into it.
                // A mkdirs failure stops the whole unzip.
                File dirs = ze.isDirectory() ? outputFile : outputFile.getParentFile();
                if (!dirs.isDirectory() && !dirs.mkdirs())
                    throw new FileNotFoundException(
                            "Failed to ensure directory: "
                                    + dirs.getAbsolutePath());

                if (ze.isDirectory())
                    continue;

                // An existing file at the same path is overwritten.
                FileOutputStream fout = new FileOutputStream(outputFile);
                try {
                    // zis.read returns -1 at the end of the current entry, not of the archive, so
                    // the outer loop moves on to the next entry.
                    while ((size = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, size);
                } finally {
					fout.close();
                }
            }
        } finally {
            // The archive stream is closed even when an entry fails; an exception still reaches
            // the caller.
            zis.close();
        }
    }


    /**
     * The database query runs off the main thread, and the list binding happens in onPostExecute
     * on the main thread. Both adapters are therefore created only after similarThemeArrayList has
     * been filled.
     */
    class ExtraDataAsyncTask extends AsyncTask<Void, Void, Void> {
        View view;
        public ExtraDataAsyncTask(View view) {
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Appends the frames of category PipCID; onCreateView cleared the list beforehand, so
            // it holds this query's results.
            similarThemeArrayList.addAll(databaseAdapter.getPhotoFrameByCategoryName(PipCID));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // SimilerTheme and MoreTheme both assign linearLayoutManager, so the field ends up
            // holding the vertical layout manager.
            SimilerTheme(view);
            MoreTheme(view);
        }
    }
}
