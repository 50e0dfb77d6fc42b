/*
 * Builds the detail page from the pack record that DatabaseAdapter returns for the "position"
 * argument, then loads the similar and shuffled pack lists a second later in ExtraDataAsyncTask.
 * The label of DownloadNowText drives the main button: "Select" opens the editor with the pack,
 * and "Download Now" queues the pack id in MagicDownloadMaster and starts DownloadPipFrame.
 * DownloadPipFrame streams the zip into a temp folder, posts progress notifications and unzips in
 * onPostExecute. It then takes the next queued id, if any, from arrayList, so downloads run one
 * after another. A promo dialog with progress text is shown for the length of a download.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.MagicEffect.EffectModule.adapter.MagicSupplierDetailAdapter;
import com.priretro.photoxpro.MagicEffect.EffectModule.adapter.MagicSupplierSubAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment.FrameDetailFragment;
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

/**
 * The effect editor's store page for one effect pack: the effect counterpart of the frame editor's
 * FrameDetailFragment, on the same layout. It shows the preview, rating and category, downloads
 * the pack zip (ImageUrl.MagicFrames + CommonUtilities.PhotoFrame + category + "/" + zip, as
 * MagicEffectDetailActivity does) through MagicDownloadMaster with a notification, unzips it under
 * CommonUtilities.MagicEffect + category, and on "Select" stores the pack in AppPrefs and reopens
 * MagicEffectMainFragment, which applies it to the photo already in the editor.
 * Arguments: "position" (pack id), "CID" (category name), "themetype", "EXTRA_IMAGE" (preview).
 */
public class MagicDetailFragment extends Fragment implements AdListener, View.OnClickListener {
    /**
     * Bound in DetalpageContaint.
     */
    private ProgressBar progressBar;
    AppPrefs appPrefs;
    PhotoFrameBeans1 objPipImageBean;
    /**
     * Static, so it is shared by all instances and replaced every time a page is created.
     */
    public static NativeAd nativeAd;
    /**
     * Pipid holds the id of the download in progress, set when one starts and advanced to each
     * queued id in onPostExecute; PipCID is the "CID" argument used to query similar packs.
     */
    String Pipid, PipCID;
    int DisplayWidth, DisplayHeight;
    private Context context;
    String pipId;
    /**
     * These static views belong to the most recently created page, since each DetalpageContaint
     * call overwrites them.
     */
    private static TextView UserName;
    TextView txtMessage,AddAppName,AppName;
    RatingBar YourRatings;
    LinearLayout btnSimilar, btnCategory, LL_Button;
    FrameLayout Category_Back;
    private static ImageView btn_cancel;
    private LinearLayout template_container;
    private static TextView textProgress;
    DatabaseAdapter databaseAdapter;
    SQLiteDatabase myDatabase;
    /**
     * Shared by flyIn and flyOut; each call replaces it before starting.
     */
    private static Animation animation;
    private static Activity activity;
    /**
     * Static and overwritten from each page's "EXTRA_IMAGE" argument. It is read as a local file
     * path when the pack is already unpacked, and as a URL string otherwise.
     */
    static String EXTRA_IMAGE = "";
    LinearLayout RateThisApp, DownloadNow, LL_ProgressBar;
    TextView DownloadNowText;
    LinearLayoutManager linearLayoutManager;
    /**
     * Filled on a background thread by ExtraDataAsyncTask and shown by SimilerTheme after that
     * task finishes.
     */
    ArrayList<PhotoFrameBeans1> similarThemeArrayList;
    private ConnectionDetector cd;
    private static TextView txtCategoryNameMore;

    ImageView fl_adplaceholder1, imgClose, imageview;
    /**
     * Queue of pack ids to download. Index 0 is the pack in progress and is removed when it
     * completes.
     */
    ArrayList<String> arrayList;
    ProgressBar progressBar2;
    /**
     * Last percent published by the download, from 0 to 100.
     */
    public int currentProgress;
    Notification notification;
    NotificationManager notificationManager;
    RelativeLayout progress_dialog;
    String themetype;
    LinearLayout LL_MainAddArea;
    /**
     * The content length the server reports, used as the divisor of the progress percent.
     */
    private int FileSize;
    private InputStream inputstream;
    private OutputStream outputstream;
    private URL url;
    private URLConnection urlconnection;
    /**
     * Bytes read so far in the current download; it is reset to 0 after a complete download so the
     * next queued pack counts from zero.
     */
    private long totalSize = 0;
    /**
     * These stream, URL, buffer and counter fields belong to the fragment, not to the task, so
     * they serve one download at a time; the next one is started only from the previous one's
     * onPostExecute.
     */
    private byte[] dataArray;
    /**
     * The external storage root; every local pack path is this followed by
     * CommonUtilities.SDCardPath.
     */
    private String path = Environment.getExternalStorageDirectory().toString();

    public MagicDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_frame_detail, container, false);
        // Ad setup failures are caught so the rest of the page is still built.
        try {
            activity = getActivity();
            this.context = getActivity();
            cd = new ConnectionDetector(context);

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            template_container = (LinearLayout) rootView.findViewById(R.id.template_container);
            nativeAd = new NativeAd(activity, CommonUtilities.BF_Native_KEY);
            nativeAd.setAdListener(this);
            // The ad loads asynchronously; onAdLoaded adds it to template_container when it
            // arrives.
            nativeAd.loadAd();


        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout relativeLayout = (FrameLayout) rootView.findViewById(R.id.DetailMainContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // With on-screen navigation keys, the page gets a bottom margin as tall as the navigation
        // bar so that bar does not cover its content.
        if (FrameDetailFragment.hasSoftKeys(windowManager)) {
            try {
                layoutParams.setMargins(0, 0, 0, getNavigationBarHeight());
                relativeLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Screen size in pixels; DisplayWidth becomes the preview height in AppBarLayoutHeight.
        DisplayHeight = display.getHeight();
        DisplayWidth = display.getWidth();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        similarThemeArrayList = new ArrayList<>();

        try {
            // Without an arguments bundle this throws, the exception is logged, and these fields
            // stay null.
            pipId = getArguments().getString("position");
            PipCID = getArguments().getString("CID");
            themetype = getArguments().getString("themetype");
            EXTRA_IMAGE = getArguments().getString("EXTRA_IMAGE");

        } catch (Exception e) {
            e.printStackTrace();
        }
        similarThemeArrayList.clear();

        // The record must be loaded before DetalpageContaint and onClick run, since both read
        // every pack detail from it.
        objPipImageBean = databaseAdapter.getMagicEffectByCName(pipId);
        DetalpageContaint(rootView);
        // AppBarLayoutHeight must run after DisplayWidth is set.
        AppBarLayoutHeight(rootView);

        progress_dialog = (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
        LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
        fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);
        imageview = (ImageView) rootView.findViewById(R.id.imageview);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);

        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        // txtClose is declared further down; it is only looked up here.
        txtClose = (TextView) rootView.findViewById(R.id.txtClose);

        AppName = (TextView) rootView.findViewById(R.id.AppName);
        AddAppName = (TextView) rootView.findViewById(R.id.AddAppName);

        imgClose.setOnClickListener(this);
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);

        // The similar and more lists are loaded one second after the view is created. rootView is
        // handed to the task so its onPostExecute can find the list views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ExtraDataAsyncTask(rootView).execute();
            }
        }, 1000);

        return rootView;
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels, or 0 when that resource is
     * missing or the device has a permanent menu key.
     */
    public int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0 && !hasMenuKey) {
            return getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * The preview frame is made as tall as the screen is wide, so it is square; on a 1080 px wide
     * screen it is 1080x1080.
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
     * Shows similarThemeArrayList in a horizontal list, so it must run after ExtraDataAsyncTask
     * has filled that list.
     */
    private void SimilerTheme(final View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.similar_theme_recyclerView);
            TextView txtSimilarThemeMore = (TextView) view.findViewById(R.id.txtSimilarThemeMore);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

            MagicSupplierSubAdapter homeSubAdapter = new MagicSupplierSubAdapter(getActivity(), similarThemeArrayList);
            recyclerView.setAdapter(homeSubAdapter);

            txtSimilarThemeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = MagicDetailFragment.this.getFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("CID", MagicDetailFragment.this.objPipImageBean.getID());
                    bundle.putString("CName", MagicDetailFragment.this.objPipImageBean.getCategoryName());

                    MagicFrameMoreFragment mainFragment = new MagicFrameMoreFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                    // commit() only schedules the transaction, so these arguments are already set
                    // when the fragment is created.
                    mainFragment.setArguments(bundle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows every magic-effect pack in a vertical list, in random order.
     */
    private void MoreTheme(final View view) {
        try {
            RecyclerView PhotoFrameCategory_recyclerView = (RecyclerView) view.findViewById(R.id.PhotoFrameCategory_recyclerView);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            PhotoFrameCategory_recyclerView.setLayoutManager(linearLayoutManager);
            PhotoFrameCategory_recyclerView.setHasFixedSize(true);

            // The shared CommonUtilities.MagicEffectadapterArrayList is copied before shuffling,
            // so its own order is left untouched.
            ArrayList<PhotoFrameBeans1> arrayList = new ArrayList<>();
            arrayList.addAll(CommonUtilities.MagicEffectadapterArrayList);
            Collections.shuffle(arrayList);

            MagicSupplierDetailAdapter homeSubAdapter = new MagicSupplierDetailAdapter(getActivity(), arrayList);
            PhotoFrameCategory_recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView txtClose;

    /**
     * Binds the page's views and fills them from objPipImageBean. Any exception, such as a null
     * record, skips the rest of the method, click listeners included.
     */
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

        LL_ProgressBar.setVisibility(View.GONE);

        LL_Button = (LinearLayout) view.findViewById(R.id.LL_Button);
        btnSimilar = (LinearLayout) view.findViewById(R.id.btnSimilar);
        btnCategory = (LinearLayout) view.findViewById(R.id.btnCategory);
        Category_Back = (FrameLayout) view.findViewById(R.id.Category_Back);

        try {
            String CategoryName = objPipImageBean.getCategoryName();
            String PipName = objPipImageBean.getDirName().replace(".zip", "");
            objPipImageBean.getDownloadFlag();

            // The shared pack-name list is shuffled and its first entry shown as the title, so the
            // name differs between visits; an empty list throws here.
            Collections.shuffle(CommonUtilities.ArrayListPipName);
            ThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            txtThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            ThemeCategoryName.setText(CategoryName);
            txtCategoryNameMore.setText(CategoryName);
            Cname.setText(CategoryName);

            // LL_View is sized to exactly the measured pixel width of the title text and centred.
            Rect bounds = new Rect();
            Paint textPaint = txtThemeName.getPaint();
            String PipName1 = txtThemeName.getText().toString();
            textPaint.getTextBounds(PipName1, 0, PipName1.length(), bounds);
            int width = bounds.width();
            LinearLayout.LayoutParams Vparams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            Vparams.gravity = Gravity.CENTER;
            LL_View.setLayoutParams(Vparams);

            // The folder where this pack is unpacked: SDCardPath + "MagicEffect/" + category
            // without spaces + "/" + zip name without ".zip". The .webp checked here marks the
            // pack as present.
            String path = CommonUtilities.SDCardPath + "MagicEffect/" + objPipImageBean.getCategoryName().replace(" ", "") + "/" + objPipImageBean.getDirName().replaceAll(".zip", "");
            // A present pack loads the preview from the local file named by EXTRA_IMAGE; otherwise
            // the preview is fetched from the EXTRA_IMAGE string with a spinner.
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
                final ProgressBar mprogressBar = (ProgressBar) view.findViewById(R.id.circular_progress_bar);
                // The spinner only appears after 500 ms; on success flyIn animates it away and
                // sets it to GONE.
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
                                    flyIn(mprogressBar);
                                }

                            }

                            @Override
                            public void onError() {

                            }
                        });
            }

            // The favicon always uses the first entry of CommonUtilities.pipCategoryBeanArrayList
            // with spaces turned into %20. It comes from the Category folder when cached and from
            // ImageUrl.Favicon otherwise.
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

            // The rating is stored as a string; a non-numeric value throws here and ends the
            // method through the outer catch.
            float rating = Float.parseFloat(objPipImageBean.getRatings());
            ratingBar.setRating(rating);

            try {
                // The second rating bar shows the same stored rating, and UserName is hidden in
                // its place.
                float userRating = Float.parseFloat(objPipImageBean.getRatings());
                YourRatings.setVisibility(View.VISIBLE);
                YourRatings.setRating(userRating);
                UserName.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // onClick compares this exact text: "Select" when the unpacked pack's .webp exists,
            // and "Download Now" otherwise, whatever the themetype.
            if (CommonUtilities.isFileFound(path, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                DownloadNowText.setText("Select");
            } else if (themetype.equalsIgnoreCase("Lock")) {
                DownloadNowText.setText("Download Now");
            } else {
                DownloadNowText.setText("Download Now");
            }

            try {
                Random r = new Random();
                int Low = 100;
                // nextInt(9900) + 100 gives 100..9999, and anything above 999 is shown as "999+";
                // for example, 4321 shows "999+" and 512 shows "512".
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
     * Plays holder_bottom_back_fast on the view and drops the listener when it ends; the view's
     * visibility is left as it was.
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
     * Plays progress_fly_out, then clears the animation and sets the view to GONE so it stays
     * hidden after the animation.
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
     * Records the pack id in MagicDownloadMaster inside a transaction, then sets the pack's
     * download status to "true"; a finished or failed download sets it back to "false".
     */
    private void insertRecord(String currentPipID) {
        try {
            // Opens the same database file that DatabaseAdapter uses, by its DATABASE_NAME.
            myDatabase = getActivity().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

            String InsertImageMasterQuery = "INSERT INTO MagicDownloadMaster(Id) VALUES (?);";
            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
            myDatabase.beginTransaction();
            InsertImageMasterStatement.clearBindings();
            InsertImageMasterStatement.bindString(1, currentPipID);

            InsertImageMasterStatement.execute();
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();

            databaseAdapter.updateMagicFrameDwonloadStatus("true", currentPipID);

            Log.e("Downloading", "Loading From Server");

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            Log.e("Insert ", "Success");
            // Runs on success and on failure, so the handle opened above is released either way.
            myDatabase.close();
        }
    }

    @Override
    public void onClick(final View v) {
        final FragmentManager fragmentManager = getFragmentManager();
        final Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.btn_cancel: {
                // Spaces in the category name become %20 to build the themes folder path, which is
                // deleted only if it exists.
                String CategoryName = objPipImageBean.getCategoryName();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                File sdcard = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/themes/" + CategoryName);
                if (sdcard.exists()) {
                    sdcard.delete();
                }
            }
            break;
            case R.id.DownloadNow: {
                // "Select" saves the category name as the pip id and the zip name as the pip name
                // in AppPrefs, then replaces this page with the editor without a back-stack entry,
                // so Back does not return here.
                if (DownloadNowText.getText().equals("Select")) {
                    appPrefs.setPipId(objPipImageBean.getCategoryName());
                    appPrefs.setPipName(objPipImageBean.getDirName());
                    // A newly chosen pack opens in portrait, as one chosen from the editor's list.
                    MagicEffectMainFragment.SPFlag = true;

                    MagicEffectMainFragment magicEffectMainFragment = new MagicEffectMainFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, magicEffectMainFragment).commit();

                } else if (DownloadNowText.getText().equals("Download Now")) {
                    // Changing the label means a second tap matches neither "Select" nor "Download
                    // Now" and does nothing until the label is reset.
                    DownloadNowText.setText("Please Wait ...");

                    arrayList = new ArrayList<>();

                    try {
                        // The promo dialog shows a random app, taken from withBannersArrayList
                        // when it has entries and from commonAllAppsArrayList otherwise. If that
                        // fallback list is empty, the exception is caught and the dialog shows no
                        // promo.
                        if (Common.withBannersArrayList.size() > 0) {
                            Collections.shuffle(Common.withBannersArrayList);
                            // A banner cached on disk is shown directly. Otherwise Glide fetches
                            // it, and the listener saves it to disk so later openings use the
                            // cache.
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
                                        // Returning false lets Glide still place the bitmap into
                                        // fl_adplaceholder1 after it has been saved.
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

                    CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                    // The close button stays hidden until the download completes or fails, and
                    // both paths show it again.
                    imgClose.setVisibility(View.INVISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);
                    AppName.setText("Downloading...");

                  // A pack already marked as downloading only shows the toast, and no second
                  // download starts.
                  if (!databaseAdapter.isDownloadingMagicFrame(pipId)) {
                        // Records left by an earlier run are dropped, so this tap starts its own
                        // download.
                        databaseAdapter.deleteAllMagicFrameRecord();
                        // Right after the delete the table is expected to be empty, so the else
                        // branch runs; if rows remain, the id is only recorded and no download
                        // starts here.
                        if (databaseAdapter.getAllMagicFramePipId().size() > 0) {
                            insertRecord(pipId);
                        } else {
                            // Pipid names the download in progress; onPostExecute uses it to drop
                            // the record and reset the status.
                            Pipid = pipId;
                            insertRecord(pipId);
                            Log.e("Download Services", "Services Start");
                            // The queue is read back from the table, so its first element is this
                            // pack.
                            arrayList.addAll(databaseAdapter.getAllMagicFramePipId());
                            if (cd.isConnectingToInternet()) {
                                // For category "Love Pack" and zip "Heart 1.zip", the URL ends in
                                // "Love%20Pack/Heart%201.zip". The temp file is then
                                // ".../LovePack/temp/Heart 1" and the contents are unpacked into
                                // ".../LovePack/".
                                new DownloadPipFrame(ImageUrl.MagicFrames + CommonUtilities.PhotoFrame +
                                        objPipImageBean.getCategoryName().replace(" ", "%20")
                                        + "/"
                                        + objPipImageBean.getDirName().replace(" ", "%20"),
                                        objPipImageBean.getDirName().replace(".zip", ""),
                                        objPipImageBean.getCategoryName().replace(" ", ""))
                                        .execute();
                            } else {
                                // Offline nothing downloads: the record is dropped again, so a later tap starts it.
                                databaseAdapter.deleteAllMagicFrameRecordById(pipId);
                                progressBar2.setVisibility(View.GONE);
                                AppName.setText("Error");
                                imgClose.setVisibility(View.VISIBLE);
                                DownloadNowText.setText("Download Now");
                            }

                        }
                    } else {
                      // Shown when the database already marks this pack as downloading; the dialog
                      // stays open.
                      Toast.makeText(getActivity(), "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                    }

                }
            }
            break;

            case R.id.txtCategoryNameMore: {
                try {
                    // Opens the category's full pack list with CID = pack ID and CName = category
                    // name, on the back stack so Back returns here.
                    bundle.putString("CID", MagicDetailFragment.this.objPipImageBean.getID());
                    bundle.putString("CName", MagicDetailFragment.this.objPipImageBean.getCategoryName());

                    MagicFrameMoreFragment mainFragment = new MagicFrameMoreFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                    mainFragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.btnSimilar: {
                // Same target and arguments as the category link.
                bundle.putString("CID", MagicDetailFragment.this.objPipImageBean.getID());
                bundle.putString("CName", MagicDetailFragment.this.objPipImageBean.getCategoryName());

                MagicFrameMoreFragment mainFragment = new MagicFrameMoreFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                mainFragment.setArguments(bundle);

            }
            break;

            case R.id.imgClose: {
                // Only the dialog closes; a running download carries on and still updates the
                // notification and button.
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
            }
            break;

            case R.id.LL_MainAddArea: {
                // Index 0 is the app the dialog shows, because the same list was shuffled when the
                // dialog was filled.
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
        // Only ads from the BF_Native_KEY placement are rendered, using the 300-high template, and
        // appended to template_container.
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
     * it, where the download is written.
     */
    public String isDirFound(String filename, String CategoryName) {
        String path1 = Environment.getExternalStorageDirectory().toString();

        File file2 = new File(path1 + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        String thumnailfilepath = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName
                + "/temp/" + filename;
        return thumnailfilepath;
    }

    /**
     * Downloads one pack zip into the category's temp folder, then unpacks it on the main thread
     * and starts the next queued pack.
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
                // The result is MainURL whenever no exception occurs, including when offline or
                // when the temp file already exists. In those cases onPostExecute goes on to unzip
                // whatever file is in temp.
                if (cd.isConnectingToInternet()) {

                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + this.CategoryName + "/temp/" + this.filename);

                    // An existing temp file is reused instead of being downloaded again.
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(this.MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();

                        FileSize = urlconnection.getContentLength();
                        // The stream comes from url.openStream(), a second connection; the first
                        // one is used only to read the content length.
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(this.filename, this.CategoryName));

                        int count;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + count;
                            // The multiplication is done in long, so large files cannot overflow
                            // it. For example, 524288 bytes read of 2097152 gives 25.
                            String mprogressPercentage = String.valueOf((int) ((totalSize * 100) / FileSize));
                            publishProgress(mprogressPercentage);
                            outputstream.write(dataArray, 0, count);
                        }

                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();

                        // Reset only after a complete download, so the next queued pack's percent
                        // starts from zero.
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
            // Runs on the main thread for each published percent and rebuilds an ongoing
            // notification with the upload_progress_bar layout.
            MagicDetailFragment.this.currentProgress = Integer.parseInt(values[0]);
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(MagicDetailFragment.this.getActivity().getApplicationContext(), 0, notificationIntent, 0);
            MagicDetailFragment.this.notification = new Notification(R.drawable.ic_file_download, "Downloading file",
                    System.currentTimeMillis());
            MagicDetailFragment.this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
            MagicDetailFragment.this.notification.contentView = new RemoteViews(MagicDetailFragment.this.getActivity().getApplicationContext()
                    .getPackageName(), R.layout.upload_progress_bar);
            MagicDetailFragment.this.notification.contentIntent = contentIntent;
            MagicDetailFragment.this.notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading...");
            MagicDetailFragment.this.notification.contentView.setProgressBar(R.id.progressBar1, 100, MagicDetailFragment.this.currentProgress, false);
            MagicDetailFragment.this.notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloading : "
                    + String.valueOf(MagicDetailFragment.this.currentProgress) + "%");

            MagicDetailFragment.this.getActivity().getApplicationContext();
            MagicDetailFragment.this.notificationManager = (NotificationManager) MagicDetailFragment.this.getActivity()
                    .getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Every update and the final notice use the same id, so each one replaces the previous
            // notification.
            MagicDetailFragment.this.notificationManager.notify(android.R.attr.id, MagicDetailFragment.this.notification);

        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                MagicDetailFragment.this.notificationManager = (NotificationManager) MagicDetailFragment.this.getActivity().getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The progress notification is cleared first. A null result is turned into an
                // IOException so that a download failure and an unzip failure both reach the same
                // catch below.
                MagicDetailFragment.this.notificationManager.cancelAll();
                if (result == null) {
                    throw new IOException("Download failed");
                }
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(MagicDetailFragment.this.getActivity().getApplicationContext(), 0,
                        notificationIntent, 0);
                MagicDetailFragment.this.notification = new Notification(R.drawable.ic_file_download,
                        "Downloading file",
                        System.currentTimeMillis());
                MagicDetailFragment.this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                MagicDetailFragment.this.notification.contentView = new RemoteViews(MagicDetailFragment.this.getActivity()
                        .getApplicationContext().getPackageName(), R.layout.upload_completed);
                MagicDetailFragment.this.notification.contentIntent = contentIntent;
                MagicDetailFragment.this.notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                // Names from the queue keep %20 for spaces, so they are turned back into spaces
                // for display.
                MagicDetailFragment.this.notification.contentView.setTextViewText(R.id.Progress_status_text,
                        "Downloaded : " + this.filename.replace("%20", " "));
                MagicDetailFragment.this.getActivity().getApplicationContext();
                MagicDetailFragment.this.notificationManager = (NotificationManager) MagicDetailFragment.this.getActivity().getApplicationContext()
                        .getSystemService(
                                Context.NOTIFICATION_SERVICE);
                MagicDetailFragment.this.notificationManager.notify(android.R.attr.id, MagicDetailFragment.this.notification);

                // The finished pack's record is removed from MagicDownloadMaster before the queue
                // advances.
                MagicDetailFragment.this.databaseAdapter.deleteAllMagicFrameRecordById(MagicDetailFragment.this.Pipid);

                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);

                // Drops the finished pack from the head of the queue, so index 0 is the next pack
                // to fetch, if any.
                arrayList.remove(0);

                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + this.CategoryName + "/temp/" + this.filename);
                unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + this.CategoryName + "/");

                // The zip is deleted only after unzip returns; an unzip failure jumps to the
                // catch, which deletes it there.
                file.delete();
                databaseAdapter.updateMagicFrameDwonloadStatus("false", Pipid);
                // The button switches to "Select", so the next tap opens the pack in the editor.
                DownloadNowText.setText("Select");

                // The next queued pack starts only when online; offline the chain stops with that
                // id still at the head of arrayList.
                if (arrayList.size() > 0) {
                    Pipid = arrayList.get(0);
                    PhotoFrameBeans1 objPipImageBean = databaseAdapter.getMagicEffectByCName(Pipid);

                    if (cd.isConnectingToInternet()) {
                        String CategoryName = objPipImageBean.getCategoryName();
                        String PipName = objPipImageBean.getDirName();

                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        // Unlike the first download, spaces are turned into %20 before the temp
                        // file name is taken, so a queued pack's temp file keeps %20 in its name.
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        new DownloadPipFrame(ImageUrl.MagicFrames + CommonUtilities.PhotoFrame + CategoryName + "/" + PipName,
                                PipName.replace(".zip", ""),
                                objPipImageBean.getCategoryName().replace(" ", "")).execute();
                    }
                } else {
                    Log.e("Test D", "Services Stop");
                    // With the queue empty, every MagicDownloadMaster record is removed.
                    databaseAdapter.deleteAllMagicFrameRecord();

                }

            } catch (Exception e) {
                // On failure the UI goes back to "Download Now" so another tap can retry; the
                // status is reset, the table cleared and any partial temp file deleted.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");

                databaseAdapter.updateMagicFrameDwonloadStatus("false", Pipid);
                databaseAdapter.deleteAllMagicFrameRecord();

                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + this.CategoryName + "/temp/" + this.filename);
                    file.delete();
                } catch (Exception e1) {

                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts every entry of the zip under location, creating folders as needed, and closes every
     * stream in finally blocks.
     */
    public void unzip(File file, String location) throws IOException {
        int size;
        int BUFFER_SIZE = 8192;
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER_SIZE];
            // The trailing separator makes the prefix test match whole folder names, so
            // "/a/LovePackX" does not pass as being inside "/a/LovePack".
            String targetPath = new File(location).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                File outputFile = new File(location, ze.getName());
                // An entry whose canonical path falls outside location, such as one named "../x",
                // is skipped and not written.
                if (!outputFile.getCanonicalPath().startsWith(targetPath))
                    continue;
                File dirs = ze.isDirectory() ? outputFile : outputFile.getParentFile();
                // A folder that neither exists nor can be created raises FileNotFoundException,
                // which ends the extraction.
                if (!dirs.isDirectory() && !dirs.mkdirs())
                    throw new FileNotFoundException(
                            "Failed to ensure directory: "
                                    + dirs.getAbsolutePath());

                if (ze.isDirectory())
                    continue;

                FileOutputStream fout = new FileOutputStream(outputFile);
                try {
                    while ((size = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, size);
                } finally {
					fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }


    /**
     * Runs the similar-pack query off the main thread, then builds both lists on the main thread.
     */
    class ExtraDataAsyncTask extends AsyncTask<Void, Void, Void> {
        View view;
        public ExtraDataAsyncTask(View view) {
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Adds to the same list the SimilerTheme adapter is built over, so onPostExecute must
            // run before that list is shown.
            similarThemeArrayList.addAll(databaseAdapter.getAllMagicByCategory1(PipCID));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SimilerTheme(view);
            MoreTheme(view);
        }
    }
}
