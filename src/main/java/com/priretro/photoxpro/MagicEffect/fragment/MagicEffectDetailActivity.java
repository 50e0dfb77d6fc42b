/*
 * Shows one magic-effect item, looked up by the "position" extra. If the item's archive is not yet
 * on external storage, the screen downloads it; once it is there, the user can pick and crop a
 * gallery photo and open the effect editor. onCreate loads the record, and DetalpageContaint fills
 * the header views and sets the DownloadNow label, which is the state that decides what a tap
 * does. Under "Download Now", onClick queues the id in the MagicDownloadMaster table and runs
 * DownloadPipFrame, whose onPostExecute unzips the archive and flips the label to "Select". Under
 * "Select", a tap starts the gallery pick, and the chosen image travels through onActivityResult,
 * startCropActivity and handleCropResult. One second after creation, ExtraDataAsyncTask fills and
 * binds the similar, also-like and more lists.
 */
package com.priretro.photoxpro.MagicEffect.fragment;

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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.adapter.GridSubAdapter;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.PhotoFrame.adapter.PhotoFrameDetailAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.adapter.HomeSubAdapter;
import com.priretro.photoxpro.beans.PhotoFrameBeen;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.fragments.TagWisePipActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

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

public class MagicEffectDetailActivity extends Activity implements View.OnClickListener, InterstitialAdListener {
    /**
     * Base name of the crop output. startCropActivity appends ".jpg" and places it in the cache
     * directory, so every crop overwrites the same file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    LinearLayoutManager linearLayoutManager;
    HomeSubAdapter homeSubAdapter;
    ArrayList<PipMasterBean> AlsoLikeArrayList;
    ArrayList<PhotoFrameBeans1> similarThemeArrayList;
    PhotoFrameBeans1 objPipImageBean;

    int Cat = 0;
    String pipId, TagLine;
    /**
     * Used both as the intent extra key for the preview image and as the shared-element transition
     * name. launch and DetalpageContaint must use this same value or the transition will not
     * match.
     */
    public final static String EXTRA_IMAGE = "MagicEffectDetailActivity:image";
    private static ImageView btn_cancel;

    /**
     * Static reference to the latest created instance. It is set in onCreate and read by the
     * static pickFromGallery and by the delayed finish in handleCropResult.
     */
    private static Activity activity;
    SQLiteDatabase myDatabase;
    DatabaseAdapter databaseAdapter;
    private Context context;
    Notification notification;
    LinearLayout DownloadNow, RateThisApp, btnSimilar, btnCategory;
    RatingBar YourRatings;
    private static Animation animation;
    private static ProgressBar progressBar;
    private static TextView txtCategoryNameMore;
    NotificationManager notificationManager;
    RewardedVideoAd mRewardedVideoAd;
    TextView DownloadNowText;
    public ProgressDialog progressDialog;
    /**
     * Last percentage passed to onProgressUpdate, drawn into the ongoing notification's progress
     * bar.
     */
    public int currentProgress;
    RelativeLayout progress_dialog;
    AppPrefs appPrefs;
    /**
     * Id of the download now in flight. It is set before the first DownloadPipFrame starts and
     * moved to the next queued id in onPostExecute, which uses it to clear the queue record and
     * the download flag.
     */
    String Pipid;
    private static TextView UserName, textProgress;
    boolean rewardFlag = false;
    LinearLayout LL_Button, LL_ProgressBar;
    private static boolean cached = false;
    /**
     * Queue of ids waiting to download, read back from MagicDownloadMaster. onPostExecute removes
     * index 0 after each successful archive and starts the next head, if any.
     */
    ArrayList<String> arrayList;
    FrameLayout Category_Back;
    String PipCID;
    public boolean AddLoadedFlag = false;
    TextView AppName;
    int counter = 0;
    int pos;
    /**
     * The stream, connection, URL, size and buffer fields below are shared by
     * DownloadPipFrame.doInBackground rather than held as locals, so they keep the values of the
     * last transfer.
     */
    private InputStream inputstream;
    private OutputStream outputstream;
    private URLConnection urlconnection;
    private URL url;
    private int FileSize;
    /**
     * Running byte count of the current transfer, used to compute the percentage. doInBackground
     * resets it to 0 after each complete copy so the next queued file starts from zero.
     */
    private long totalSize = 0;
    /**
     * Root of external storage. Every download and unzip path is built as this root plus
     * CommonUtilities.SDCardPath and the folder names.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    private byte[] dataArray;

    private LinearLayout template_container;
    TextView txtClose, txtMessage, AddAppName;
    ProgressBar progressBar2;
    LinearLayout LL_MainAddArea;
    ImageView fl_adplaceholder1;
    /**
     * Request code for the gallery chooser. onActivityResult matches it to send the picked image
     * on to cropping.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;

    ImageView imgClose, imageview;

    public static int INTENT_REQUEST_GET_IMAGES = 2;

    /**
     * Static crop mode read by startCropActivity: 1 square, 2 portrait presets, 3 landscape
     * presets, 4 free-form. This screen always sets 4 before picking.
     */
    public static int Pickcounter = 0;

    String themetype;

    /**
     * Opens a chooser for any openable image. Because it uses the static activity, it must run
     * after onCreate has set that field; the result returns to onActivityResult under
     * REQUEST_SELECT_PICTURE.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Written by hasSoftKeys and read right after it in onCreate to decide whether to pad the
     * layout above the navigation bar.
     */
    private static boolean navigation;
    int DisplayWidth, DisplayHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_frame_detail_fragment);

        // SDK start-up and the native ad request share one try, so a failure at any step skips the
        // steps after it (for example, no ad is requested) while the rest of the screen still
        // builds.
        try {
            context = this;
            cd = new ConnectionDetector(context);
            FacebookSdk.sdkInitialize(MagicEffectDetailActivity.this);
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            // template_container must be found before the ad load starts, because onAdLoaded adds
            // the rendered ad view into it.
            template_container = findViewById(R.id.template_container);


            // The shared counter goes up once per opening of this screen and is passed to
            // loadADAudiounce.
            CommonUtilities.AddCounter++;

            new AddOptimization(MagicEffectDetailActivity.this);

            AddOptimization.loadADAudiounce(CommonUtilities.AddCounter);


            // The static nativeAd is loaded with this activity as listener; only onAdLoaded acts
            // on the result.
            nativeAd = new NativeAd(MagicEffectDetailActivity.this, CommonUtilities.BF_Native_KEY);
            nativeAd.setAdListener(MagicEffectDetailActivity.this);
            nativeAd.loadAd();


        } catch (Exception e) {
            e.printStackTrace();
        }


        // When the device draws on-screen navigation keys, the root container gets a bottom margin
        // equal to the bar height so content does not sit under the keys.
        FrameLayout relativeLayout = findViewById(R.id.DetailMainContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


        hasSoftKeys(windowManager);
        if (navigation) {
            try {
                layoutParams.setMargins(0, 0, 0, getNavigationBarHeight());
                relativeLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The display width is kept for AppBarLayoutHeight, which uses it as the preview height;
        // it must be read before that call.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayHeight = display.getHeight();
        DisplayWidth = display.getWidth();


        // The static activity is assigned here, which pickFromGallery and handleCropResult depend
        // on.
        activity = MagicEffectDetailActivity.this;
        appPrefs = new AppPrefs(MagicEffectDetailActivity.this);

        databaseAdapter = new DatabaseAdapter(MagicEffectDetailActivity.this);

        similarThemeArrayList = new ArrayList<>();
        AlsoLikeArrayList = new ArrayList<>();
        try {
            pipId = getIntent().getStringExtra("position");
            PipCID = getIntent().getStringExtra("CID");
            themetype = getIntent().getStringExtra("themetype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        similarThemeArrayList.clear();
        AlsoLikeArrayList.clear();


        // The item record must be loaded before DetalpageContaint, which reads its category,
        // archive name and ratings, and before any click handler that reads objPipImageBean.
        objPipImageBean = databaseAdapter.getMagicEffectByCName(pipId);

        DetalpageContaint();
        AppBarLayoutHeight();


        progress_dialog = findViewById(R.id.progress_dialog);
        LL_MainAddArea = findViewById(R.id.LL_MainAddArea);

        imgClose = findViewById(R.id.imgClose);
        fl_adplaceholder1 = findViewById(R.id.fl_adplaceholder1);
        imageview = findViewById(R.id.imageview);
        progressBar2 = findViewById(R.id.progressBar2);
        txtMessage = findViewById(R.id.txtMessage);
        txtClose = findViewById(R.id.txtClose);
        AppName = findViewById(R.id.AppName);
        AddAppName = findViewById(R.id.AddAppName);

        imgClose.setOnClickListener(this);
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);


        // The related lists are loaded one second after creation on a background thread. Their
        // RecyclerViews are bound only in ExtraDataAsyncTask.onPostExecute, once the lists are
        // filled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new ExtraDataAsyncTask().execute();
            }
        }, 1000);
    }


    /**
     * Looks up the framework dimension by its resource name. It returns 0 when that resource id is
     * not found or when the device has a permanent menu key, and the bar height in pixels
     * otherwise.
     */
    public int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && !hasMenuKey) {
            return getResources().getDimensionPixelSize(id);
        }
        return 0;
    }


    /**
     * Compares the full physical display size from getRealMetrics (API 17, hence the target
     * annotation) with the usable area from getMetrics. For example, a real height of 1920 against
     * a usable 1794 gives true. As a side effect the result is stored in the static navigation
     * field.
     */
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


        return navigation = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;


    }

    /**
     * Makes the preview frame square by giving it the display width as its height, so a
     * 1080-pixel-wide screen gets a 1080 by 1080 preview. The parent must be a LinearLayout for
     * these layout params to apply.
     */
    protected void AppBarLayoutHeight() {
        try {
            FrameLayout frameLayout = findViewById(R.id.DetailMainImage);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayWidth);
            frameLayout.setLayoutParams(params);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds the horizontal list of items from the same category, which ExtraDataAsyncTask fills
     * beforehand. Its "more" link opens the category preview with this item's id and category
     * name.
     */
    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = findViewById(R.id.similar_theme_recyclerView);
            TextView txtSimilarThemeMore = findViewById(R.id.txtSimilarThemeMore);

            linearLayoutManager = new LinearLayoutManager(MagicEffectDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);


            GridSubAdapter homeSubAdapter = new GridSubAdapter(MagicEffectDetailActivity.this, similarThemeArrayList);
            recyclerView.setAdapter(homeSubAdapter);

            txtSimilarThemeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent Cate_intent = new Intent(MagicEffectDetailActivity.this, CategoryWisePreviewFragment.class);
                    Cate_intent.putExtra("CID", objPipImageBean.getID());
                    Cate_intent.putExtra("CName", objPipImageBean.getCategoryName());
                    startActivity(Cate_intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the horizontal "you might also like" list. The list is shuffled in place first, so its
     * order differs on each opening; the "more" tap is handled in onClick under
     * txtAlsoLikeThemeMore.
     */
    private void AlsoLikeTheme() {
        try {
            RecyclerView also_like_theme_recyclerView = findViewById(R.id.also_like_theme_recyclerView);
            TextView txtAlsoLikeThemeMore = findViewById(R.id.txtAlsoLikeThemeMore);

            linearLayoutManager = new LinearLayoutManager(MagicEffectDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
            also_like_theme_recyclerView.setLayoutManager(linearLayoutManager);
            also_like_theme_recyclerView.setHasFixedSize(true);

            Collections.shuffle(AlsoLikeArrayList);

            homeSubAdapter = new HomeSubAdapter(MagicEffectDetailActivity.this, AlsoLikeArrayList);
            also_like_theme_recyclerView.setAdapter(homeSubAdapter);
            txtAlsoLikeThemeMore.setOnClickListener(MagicEffectDetailActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the vertical list of photo-frame categories. It copies the shared CommonUtilities list
     * before shuffling, so only the local copy is reordered and the shared list keeps its order.
     */
    private void MoreTheme() {
        try {
            RecyclerView PhotoFrameCategory_recyclerView = findViewById(R.id.PhotoFrameCategory_recyclerView);

            linearLayoutManager = new LinearLayoutManager(MagicEffectDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            PhotoFrameCategory_recyclerView.setLayoutManager(linearLayoutManager);
            PhotoFrameCategory_recyclerView.setHasFixedSize(true);

            ArrayList<PhotoFrameBeen> arrayList = new ArrayList<>();
            arrayList.addAll(CommonUtilities.photoFrameadapterArrayList);
            Collections.shuffle(arrayList);

            PhotoFrameDetailAdapter homeSubAdapter = new PhotoFrameDetailAdapter(MagicEffectDetailActivity.this, arrayList);
            PhotoFrameCategory_recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the detail views and fills them from objPipImageBean: title, category, preview image,
     * category icon, ratings, download count and the action label. Everything after the view
     * lookups runs in one try, so an exception at any step leaves the later views unfilled and the
     * click listeners at the end unattached.
     */
    private void DetalpageContaint() {
        ImageView FramePreviewBlur = findViewById(R.id.FramePreviewBlur);
        ImageView CategoryFavicon = findViewById(R.id.CategoryFavicon);
        progressBar = findViewById(R.id.progressBar);
        btn_cancel = findViewById(R.id.btn_cancel);
        LinearLayout LL_View = findViewById(R.id.LL_View);
        TextView ThemeName = findViewById(R.id.ThemeName);
        TextView txtThemeName = findViewById(R.id.txtThemeName);
        txtCategoryNameMore = findViewById(R.id.txtCategoryNameMore);
        TextView ThemeCategoryName = findViewById(R.id.ThemeCategoryName);
        TextView TotalDownloads = findViewById(R.id.TotalDownloads);
        TextView TotalRates = findViewById(R.id.TotalRates);
        TextView Cname = findViewById(R.id.Cname);
        UserName = findViewById(R.id.UserName);
        textProgress = findViewById(R.id.textProgress);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        YourRatings = findViewById(R.id.YourRatings);
        RateThisApp = findViewById(R.id.RateThisApp);
        DownloadNow = findViewById(R.id.DownloadNow);
        DownloadNowText = findViewById(R.id.DownloadNowText);
        LL_ProgressBar = findViewById(R.id.LL_ProgressBar);
        LL_ProgressBar.setVisibility(View.GONE);
        LL_Button = findViewById(R.id.LL_Button);
        btnSimilar = findViewById(R.id.btnSimilar);
        btnCategory = findViewById(R.id.btnCategory);


        Category_Back = findViewById(R.id.Category_Back);

        try {
            String CategoryName = objPipImageBean.getCategoryName();
            String PipName = objPipImageBean.getDirName().replace(".zip", "");
            String DownloadFlag = objPipImageBean.getDownloadFlag();

            // The displayed title is a random entry: the shared name list is shuffled in place and
            // its first element used. An empty list throws here, and the outer catch then skips
            // the rest of this method.
            Collections.shuffle(CommonUtilities.ArrayListPipName);
            ThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            txtThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            ThemeCategoryName.setText(CategoryName);
            txtCategoryNameMore.setText(CategoryName);
            Cname.setText(CategoryName);

            // Measures the title's drawn width in pixels and sizes LL_View to exactly that width,
            // centred. A title that renders 240 pixels wide gives LL_View a width of 240.
            Rect bounds = new Rect();
            Paint textPaint = txtThemeName.getPaint();
            String PipName1 = txtThemeName.getText().toString();
            textPaint.getTextBounds(PipName1, 0, PipName1.length(), bounds);
            int width = bounds.width();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            LL_View.setLayoutParams(layoutParams);


            // This local path shadows the field of the same name. It points at the item's unpacked
            // folder: SDCardPath + "MagicEffect/" + category without spaces + archive name without
            // ".zip".
            String path = CommonUtilities.SDCardPath + "MagicEffect/" +
                    objPipImageBean.getCategoryName().replace(" ", "") + "/" + objPipImageBean.getDirName().replaceAll(".zip", "");

            // When the unpacked .webp preview exists, the EXTRA_IMAGE extra is loaded as a local
            // file path. Otherwise it is loaded as a remote address, with a spinner that appears
            // after 500 ms and flies out when Picasso reports success.
            if (CommonUtilities.isFileFound(path, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                Uri uri = Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_IMAGE)));
                Picasso.with(MagicEffectDetailActivity.this).load(uri).into(FramePreviewBlur, new Callback() {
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


                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                final ProgressBar mprogressBar = findViewById(R.id.circular_progress_bar);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mprogressBar.setVisibility(View.VISIBLE);

                    }
                }, 500);

                Picasso.with(MagicEffectDetailActivity.this).load(getIntent().getStringExtra(EXTRA_IMAGE)).into(FramePreviewBlur, new Callback() {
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


            // The category icon is read from the first entry of the shared category list, with
            // spaces written as %20 in both the local folder name and the remote address. The
            // cached file is used when present, and the server copy otherwise.
            if (CommonUtilities.isCFaviconFound(CommonUtilities.pipCategoryBeanArrayList.get(0).getCname().replaceAll(" ", "%20"), "favicon.png")) {


                String path1 = Environment.getExternalStorageDirectory().toString();
                Uri bmpUriFrame = Uri.fromFile(new File(path1 + CommonUtilities.SDCardPath + "Category/" + CommonUtilities.pipCategoryBeanArrayList.get(0).getCname().replaceAll(" ", "%20") + "/favicon.png"));

                CategoryFavicon.setImageURI(bmpUriFrame);

            } else {
                Picasso.with(MagicEffectDetailActivity.this).load(ImageUrl.Favicon + CommonUtilities.pipCategoryBeanArrayList.get(0).getCname().replaceAll(" ", "%20") + "/favicon.png").into(CategoryFavicon);
            }


            // The ratings string must parse as a float; a null or non-numeric value throws, and
            // the outer catch skips everything below, listeners included.
            float rating = Float.parseFloat(objPipImageBean.getRatings());
            ratingBar.setRating(rating);


            try {
                float userRating = Float.parseFloat(objPipImageBean.getRatings());
                YourRatings.setVisibility(View.VISIBLE);
                YourRatings.setRating(userRating);
                UserName.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // This label is the state onClick reads: "Select" when the unpacked preview exists, so
            // the item is ready to use, and "Download Now" otherwise. themetype comes from the
            // intent and must not be null here, since calling equalsIgnoreCase on null throws into
            // the outer catch.
            if (CommonUtilities.isFileFound(path, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                DownloadNowText.setText("Select");
            } else {
                if (themetype.equalsIgnoreCase("Lock")) {

                    DownloadNowText.setText("Download Now");
                } else {
                    DownloadNowText.setText("Download Now");
                }
            }

            // Draws a number in 100..9999 (nextInt(9900) + 100). Any draw above 999 shows as
            // "999+": 4521 gives "999+", while 350 gives "350". About 9000 of the 9900 possible
            // values take the "999+" form.
            try {
                Random r = new Random();
                int Low = 100;
                int High = 10000;
                int Result = r.nextInt(High - Low) + Low;

                if (Result > 999) {
                    TotalDownloads.setText("999+");
                } else {
                    TotalDownloads.setText("" + Result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TotalRates.setText(objPipImageBean.getRatings());

            // Listeners are attached only after every field above was filled without an exception.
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

    @Override

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The home button acts like Back; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                isProcessed = true;
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    /**
     * Opens the detail screen with a shared element transition from transitionView.
     */
    public static void launch(Activity activity, View transitionView, String url, String PipId, String PipCID, String themetype) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, MagicEffectDetailActivity.class);
        // These extra keys must match what onCreate reads: "position" for the item id, "CID" for
        // the category id, and "themetype".
        intent.putExtra(EXTRA_IMAGE, url);
        intent.putExtra("position", PipId);
        intent.putExtra("CID", PipCID);
        intent.putExtra("themetype", themetype);

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public void flyOut(View v) {
        animation = AnimationUtils.loadAnimation(MagicEffectDetailActivity.this, R.anim.holder_bottom_back_fast);
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);

            }
        });
    }

    /**
     * Plays the fly-out animation on the given view, then clears it and hides the view when the
     * animation ends. Clearing first means the hidden view does not keep the animation's final
     * transform. The listener also removes itself from the shared static animation field.
     */
    private void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(MagicEffectDetailActivity.this, R.anim.progress_fly_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Static so the listener callbacks can reach it. It is created and loaded in onCreate and
     * rendered in onAdLoaded.
     */
    public static NativeAd nativeAd;


    /**
     * Adds the id to the pending-download table in a transaction and marks the download flag as
     * true for that id. The database is closed in finally even when opening or inserting fails.
     */
    private void insertRecord(String currentPipID) {


        try {

            // Opens the database by name directly rather than through databaseAdapter; the finally
            // block below closes this handle.
            myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
            String InsertImageMasterQuery = "INSERT INTO MagicDownloadMaster(Id) VALUES (?);";

            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

            // The insert runs inside a transaction that is marked successful before it is ended,
            // so the row is committed only if execute did not throw.
            myDatabase.beginTransaction();
            InsertImageMasterStatement.clearBindings();
            InsertImageMasterStatement.bindString(1, currentPipID);

            InsertImageMasterStatement.execute();

            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();

            // The status update runs only after the insert committed; an exception above jumps
            // past it to the catch.
            databaseAdapter.updateMagicFrameDwonloadStatus("true", currentPipID);

            Log.e("Downloading", "Loading From Server");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("Insert ", "Success");
            myDatabase.close();
        }
    }

    /**
     * Created in onCreate. onClick checks it before starting a download, and DownloadPipFrame
     * checks it again on its background thread and again before starting the next queued item.
     */
    private ConnectionDetector cd;

    /**
     * Dispatches taps by view id. The DownloadNow case branches on the current label text that
     * DetalpageContaint and DownloadPipFrame set.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.txtAlsoLikeThemeMore: {
                Intent intent = new Intent(MagicEffectDetailActivity.this, TagWisePipActivity.class);
                // The tag line comes from the first item of the first shared category, the same
                // source ExtraDataAsyncTask uses to load the also-like list.
                intent.putExtra("TagLine", CommonUtilities.pipCategoryBeanArrayList.get(0).getArrayList().get(0).getTags());
                startActivity(intent);
                break;
            }

            case R.id.txtCategoryNameMore:
                try {
                    Intent Cate_intent = new Intent(MagicEffectDetailActivity.this, CategoryWisePreviewFragment.class);
                    Cate_intent.putExtra("CID", objPipImageBean.getID());
                    Cate_intent.putExtra("CName", objPipImageBean.getCategoryName());
                    startActivity(Cate_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case R.id.DownloadNow:
                // The item is already unpacked. Its category name is stored under PipId and its
                // archive name under PipName in the shared preferences before the gallery pick
                // starts.
                if (DownloadNowText.getText().equals("Select")) {
                    appPrefs.setPipId(objPipImageBean.getCategoryName());
                    appPrefs.setPipName(objPipImageBean.getDirName());
                    Cat = 1;
                    // Pickcounter 4 opens the crop screen in free-form mode.
                    Pickcounter = 4;

                    pickFromGallery();
                } else if (DownloadNowText.getText().equals("Download Now")) {
                    try {
                        if (Common.withBannersArrayList.size() > 0) {

                            Collections.shuffle(Common.withBannersArrayList);

                            // The banner is taken from the local .Banner/.Prev cache when already
                            // saved; otherwise Glide loads it from the server.
                            if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {

                                File file = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                Uri bmpUriFrame = Uri.fromFile(file);
                                fl_adplaceholder1.setImageURI(bmpUriFrame);

                            } else {
                                Glide.with(MagicEffectDetailActivity.this)
                                        .load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner())
                                        .asBitmap()
                                        .listener(new RequestListener<String, Bitmap>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                // The first network load saves the bitmap to
                                                // storage, so the next opening takes the cached
                                                // branch. Returning false lets Glide go on and put
                                                // the image into the view.
                                                CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg",
                                                        Bitmap.CompressFormat.JPEG);
                                                return false;
                                            }
                                        }).into(fl_adplaceholder1);
                            }

                            Picasso.with(MagicEffectDetailActivity.this).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);

                            txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                            AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());
                        } else {
                            // If this list is empty too, get(0) throws; the catch below only logs
                            // it, and the panel is still shown without promo content.
                            Collections.shuffle(Common.commonAllAppsArrayList);
                            if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {

                                File file = new File(path + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                Uri bmpUriFrame = Uri.fromFile(file);
                                fl_adplaceholder1.setImageURI(bmpUriFrame);

                            } else {
                                Glide.with(MagicEffectDetailActivity.this)
                                        .load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner())
                                        .asBitmap()
                                        .listener(new RequestListener<String, Bitmap>() {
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
                            Picasso.with(MagicEffectDetailActivity.this).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getIcon()).into(imageview);
                            txtMessage.setText(Common.commonAllAppsArrayList.get(0).getShortDiscription());
                            AddAppName.setText(Common.commonAllAppsArrayList.get(0).getAppName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The panel appears even if filling the promo failed. The close icon stays
                    // hidden and the spinner runs until onPostExecute or the offline branch
                    // restores them.
                    CommonUtilities.flyinQualityDialog(progress_dialog, MagicEffectDetailActivity.this);
                    imgClose.setVisibility(View.INVISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);
                    AppName.setText("Downloading...");
                    DownloadNowText.setText("Please Wait ...");
                    arrayList = new ArrayList<>();
                    // A download already flagged for this id only shows a toast; nothing is queued
                    // again.
                    if (databaseAdapter.isDownloadingMagicFrame(pipId)) {
                        Toast.makeText(MagicEffectDetailActivity.this, "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                    } else {
                        // Records left by an earlier run are dropped, so this tap starts its own
                        // download.
                        databaseAdapter.deleteAllMagicFrameRecord();
                        if (databaseAdapter.getAllMagicFramePipId().size() > 0) {
                            insertRecord(pipId);

                        } else {
                            insertRecord(pipId);
                            Pipid = pipId;

                            Log.e("Download Services",
                                    "Services Start");
                            // The queue is rebuilt from the table, which at this point holds only
                            // the id just inserted, so arrayList starts with pipId at index 0.
                            arrayList.addAll(databaseAdapter.getAllMagicFramePipId());


                            if (cd.isConnectingToInternet()) {

                                // With category "Love Frames" and archive "rose 1.zip" this builds
                                // the address MagicFrames + PhotoFrame +
                                // "Love%20Frames/rose%201.zip", the local file name "rose 1", and
                                // the category folder "LoveFrames".
                                new DownloadPipFrame(ImageUrl.MagicFrames + CommonUtilities.PhotoFrame + objPipImageBean.getCategoryName().replace(" ", "%20") + "/" +
                                        objPipImageBean.getDirName().replace(" ", "%20"), objPipImageBean.getDirName().replace(".zip", ""),
                                        objPipImageBean.getCategoryName().replace(" ", "")).execute();
                            } else {
                                // Offline nothing downloads: the record is dropped again, so a later tap starts it.
                                databaseAdapter.deleteAllMagicFrameRecordById(pipId);
                                progressBar2.setVisibility(View.GONE);
                                AppName.setText("Error");
                                imgClose.setVisibility(View.VISIBLE);
                                DownloadNowText.setText("Download Now");
                            }


                        }

                    }
                }


                break;

            case R.id.btn_cancel:

                // Removes the category's path under SDCardPath + "/themes/", with spaces written
                // as %20. File.delete removes only a file or an empty directory and returns false
                // otherwise.
                String CategoryName = objPipImageBean.getCategoryName();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/themes/" + CategoryName);
                if (file.exists()) {
                    file.delete();
                }


                break;

            case R.id.btnSimilar:
                Intent Cate_intent = new Intent(MagicEffectDetailActivity.this, CategoryWisePreviewFragment.class);
                Cate_intent.putExtra("CID", objPipImageBean.getID());
                Cate_intent.putExtra("CName", objPipImageBean.getCategoryName());
                startActivity(Cate_intent);
                break;
            // Hides the progress panel; the icon is visible only when no download is running.
            case R.id.imgClose:
                CommonUtilities.flyOutQualityDialog(progress_dialog, MagicEffectDetailActivity.this);
                break;
            case R.id.LL_MainAddArea:
                // Opens the promoted app at index 0 of the same list the panel was filled from,
                // preferring withBannersArrayList just as the DownloadNow case does.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.getDataSetDown(MagicEffectDetailActivity.this, Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(MagicEffectDetailActivity.this, Common.withBannersArrayList.get(0).getPackageName());
                } else if (Common.commonAllAppsArrayList.size() > 0) {
                    Common.getDataSetDown(MagicEffectDetailActivity.this, Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(MagicEffectDetailActivity.this, Common.commonAllAppsArrayList.get(0).getPackageName());
                }
                break;

        }

    }

    /**
     * RESULT_OK results go on to cropping (gallery request) or to the editor (crop request).
     * UCrop's error code is not RESULT_OK, so it is checked separately afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(data.getData());
                } else {
                    Toast.makeText(MagicEffectDetailActivity.this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts UCrop from the picked image into the fixed cache file, with a layout chosen by
     * Pickcounter. Any value outside 1..4 matches no case and leaves UCrop with its defaults.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();
        switch (Pickcounter) {
            // Square crop with no preset choices. This case reuses the options object created
            // above, while the others build their own.
            case 1:
                uCrop = uCrop.withAspectRatio(1, 1);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                uCrop = uCrop.withOptions(options);
                break;
            // Portrait presets. The first argument to setAspectRatioOptions is the index selected
            // by default, so "1:2" is active when the crop screen opens.
            case 2:
                UCrop.Options options1 = new UCrop.Options();
                options1.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options1.setCompressionQuality(100);
                options1.setHideBottomControls(false);
                options1.setFreeStyleCropEnabled(false);
                options1.setAspectRatioOptions(2,
                        new AspectRatio("3:4", 3, 4),
                        new AspectRatio("9:16", 9, 16),
                        new AspectRatio("1:2", 1, 2),
                        new AspectRatio("3:7", 3, 7),
                        new AspectRatio("9:24", 9, 24));
                uCrop = uCrop.withOptions(options1);
                break;
            // Landscape presets, the mirror of case 2; index 2 makes "2:1" active on open.
            case 3:
                UCrop.Options options2 = new UCrop.Options();
                options2.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options2.setCompressionQuality(100);
                options2.setHideBottomControls(false);
                options2.setFreeStyleCropEnabled(false);
                options2.setAspectRatioOptions(2,
                        new AspectRatio("4:3", 4, 3),
                        new AspectRatio("16:9", 16, 9),
                        new AspectRatio("2:1", 2, 1),
                        new AspectRatio("7:3", 7, 3),
                        new AspectRatio("24:9", 24, 9));
                uCrop = uCrop.withOptions(options2);
                break;
            // Free-form mode, which this screen always requests: the crop frame can be dragged to
            // any shape, at JPEG quality 100.
            case 4:
                UCrop.Options options3 = new UCrop.Options();
                options3.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options3.setCompressionQuality(100);
                options3.setHideBottomControls(false);
                options3.setFreeStyleCropEnabled(true);
                uCrop = uCrop.withOptions(options3);
                break;
        }


        uCrop.start(MagicEffectDetailActivity.this);
    }

    /**
     * Log tag used by handleCropError.
     */
    private String TAG = "MainActivity";

    /**
     * On success the editor opens with the cropped file's Uri. This screen then finishes two
     * seconds later through the static activity reference, after a garbage-collection request. A
     * null output Uri only shows a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // The cropped bitmap is handed over through shared static fields (Orizanal keeps the
                // original for the editor's edit mode); if decoding fails the fields keep their old
                // values and the editor still starts.
                CommonUtilities.Orizanal = CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.gc();
                    activity.finish();
                }
            }, 2000);
            MagicEffectActivity.startWithUri(MagicEffectDetailActivity.this, resultUri);

        } else {
            Toast.makeText(MagicEffectDetailActivity.this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows UCrop's reported error message, or a generic one when the result carries no error.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(MagicEffectDetailActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MagicEffectDetailActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Renders the ad only when its placement matches the native key loaded in onCreate, using the
     * 300-pixel-high template, and appends it to template_container.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals("" + CommonUtilities.BF_Native_KEY)) {
            View adView = NativeAdView.render(MagicEffectDetailActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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
     * Makes sure the category's temp folder exists, then returns the full path of the file inside
     * it. For category "LoveFrames" and file "rose 1" that is the external storage root +
     * SDCardPath + MagicEffect + "LoveFrames/temp/rose 1", the same path doInBackground and
     * onPostExecute build by hand.
     */
    public String isDirFound(String filename, String CategoryName) {

        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/temp/");

        if (!file2.exists()) {
            file2.mkdirs();
        }

        return "" + Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/temp/" + filename;
    }


    /**
     * Downloads one archive into the category's temp folder and reports progress in an ongoing
     * notification. On the UI thread it then unpacks the archive into the category folder and
     * starts the next id in the queue, if any.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL, filename, CategoryName;

        /**
         * url is the already-encoded server address, _filename is the local temp file name, and
         * categoryName is the folder name with spaces removed.
         */
        public DownloadPipFrame(String url, String _filename, String categoryName) {
            this.MainURL = url;
            this.filename = _filename;
            this.CategoryName = categoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // If the temp file already exists, no transfer happens and onPostExecute unpacks
                // the existing file.
                if (cd.isConnectingToInternet()) {


                    File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/temp/" + filename);
                    // omit the check if you want the file to be overwritten every time.
                    if (!file2.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];


                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();


                        // The declared length is the denominator for the percentage. The same URL
                        // is opened a second time below to read the body.
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());

                        outputstream = new FileOutputStream(isDirFound(filename, CategoryName));

                        // Copies in chunks of up to 1024 bytes. After each chunk the percentage is
                        // published: with 2,000,000 declared bytes and 500,000 read so far,
                        // 500,000 * 100 / 2,000,000 gives 25. totalSize is a long, so the
                        // multiplication does not overflow int.
                        while (true) {
                            int readCount = inputstream.read(dataArray);
                            if (readCount == -1) {
                                break;
                            }
                            totalSize += readCount;
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));

                            outputstream.write(dataArray, 0, readCount);
                        }

                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // Reset because totalSize is a field that the next queued transfer reuses.
                        totalSize = 0;
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a failed connection or write, makes the result null.
                return null;
            }

            // A failed copy returns null, which sends onPostExecute to its error branch.
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... values) {


            // Rebuilds the whole notification for each published percentage. FLAG_ONGOING_EVENT
            // keeps it from being swiped away while the transfer runs.
            currentProgress = Integer.parseInt(values[0]);
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(MagicEffectDetailActivity.this.getApplicationContext(), 0, intent, 0);
            notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.upload_progress_bar);
            notification.contentIntent = contentIntent;
            notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading...");
            notification.contentView.setProgressBar(R.id.progressBar1, 100, currentProgress, false);
            notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloading : " + String.valueOf(currentProgress) + "%");
            getApplicationContext();

            notificationManager = (NotificationManager) MagicEffectDetailActivity.this.getApplicationContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress and completion notifications share the same id, so each notify replaces
            // the one shown before.
            notificationManager.notify(android.R.attr.id, notification);


        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                notificationManager = (NotificationManager) MagicEffectDetailActivity.this.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The progress notification is cleared first. A null result then throws into the
                // catch, which runs the error branch.
                notificationManager.cancelAll();
                if (result == null) {
                    throw new IOException("Download failed");
                }
                Intent intent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(MagicEffectDetailActivity.this.getApplicationContext(), 0, intent, 0);
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.upload_completed);
                notification.contentIntent = contentIntent;
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                // The name is shown with %20 turned back into spaces, since archives started from
                // the queue below keep %20 in their file names.
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));

                getApplicationContext();

                notificationManager = (NotificationManager) MagicEffectDetailActivity.this.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(android.R.attr.id, notification);


                // On success the queue record and the head of arrayList are dropped before
                // unpacking, and the label becomes "Select" so the next tap goes to the gallery.
                databaseAdapter.deleteAllMagicFrameRecordById(Pipid);
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);
                arrayList.remove(0);


                File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/temp/" + filename);
                // Unpacks into the category folder, where DetalpageContaint looks for the .webp
                // preview. An IOException here jumps to the catch, which resets the label to
                // "Download Now".
                MagicEffectDetailActivity.this.unzip(file2, path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/");
                file2.delete();


                databaseAdapter.updateMagicFrameDwonloadStatus("false", Pipid);

                DownloadNowText.setText("Select");


                // Starts the next queued id with the same address scheme, trimming names and
                // encoding spaces as %20. When the device is offline, that item is left in the
                // queue and nothing further starts.
                if (arrayList.size() > 0) {
                    Pipid = arrayList.get(0);
                    PhotoFrameBeans1 objPipImageBean = databaseAdapter.getMagicEffectByCName(Pipid);

                    if (cd.isConnectingToInternet()) {


                        String CategoryName = objPipImageBean.getCategoryName();
                        String PipName = objPipImageBean.getDirName();
                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        new DownloadPipFrame(ImageUrl.MagicFrames + CommonUtilities.PhotoFrame + CategoryName + "/" + PipName, PipName.replace(".zip", ""),
                                objPipImageBean.getCategoryName().replace(" ", "")).execute();

                    }

                } else {

                    Log.e("Test D", "Services Stop");
                    // With nothing left in the queue, the whole table is cleared.
                    databaseAdapter.deleteAllMagicFrameRecord();
                }

            } catch (Exception e) {
                // The error path restores the close icon and the "Download Now" label, clears the
                // download flag and the whole queue, and tries to delete the partial temp file,
                // ignoring any failure there.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");
                databaseAdapter.updateMagicFrameDwonloadStatus("false", Pipid);
                databaseAdapter.deleteAllMagicFrameRecord();

                try {
                    File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/temp/" + filename);
                    file2.delete();
                } catch (Exception e1) {

                }
                e.printStackTrace();
            }


        }

    }

    /**
     * Extracts every entry of the archive under directory, creating subfolders from the entry
     * paths. An entry such as "../x", whose canonical path falls outside the target folder, is
     * skipped. A folder that cannot be created throws FileNotFoundException. Each output file and
     * the archive stream are closed in finally blocks, even when a read fails.
     */
    public void unzip(File zipfile, String directory) throws IOException {

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The separator is appended so a sibling folder whose name merely starts with the same
            // text does not pass the prefix check.
            String targetPath = new File(directory).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(directory, ze.getName());
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath))
                    continue;
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Loads the related lists on a background thread: same-category items by the CID extra, and
     * also-like items by the tag line of the first shared category's first item with all spaces
     * removed.
     */
    class ExtraDataAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            similarThemeArrayList.addAll(databaseAdapter.getAllMagicByCategory1(PipCID));
            TagLine = CommonUtilities.pipCategoryBeanArrayList.get(0).getArrayList().get(0).getTags();
            TagLine = TagLine.trim().toString().replaceAll(" ", "");

            AlsoLikeArrayList.addAll(databaseAdapter.getMightAlsoLikePip(TagLine));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SimilerTheme();
            AlsoLikeTheme();
            MoreTheme();
        }
    }

}
