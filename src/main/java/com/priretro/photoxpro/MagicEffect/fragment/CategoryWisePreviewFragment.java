/*
 * Shows the magic-effect themes of one category, named by the "CName" intent extra, in a
 * three-column grid, with a shuffled grid of other themes below it, a navigation drawer and a
 * banner ad. onCreate loads both lists from the database before building the grids, toolbar,
 * drawer and ad container, so the adapters receive filled lists. Tapping a cell opens the detail
 * screen with either the downloaded preview file or a server preview URL, plus a lock state taken
 * from the item's flag. The drawer's grid entry runs an image picker, and each picked image is
 * resized on its own background task; the tasks are chained through the counter field and the
 * shared CommonUtilities lists, and the collage editor opens after the last one.
 */
package com.priretro.photoxpro.MagicEffect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.Callege.ImagePicker.Config;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.activities.GalleryView;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.adapter.HomeSubAdapter;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.fragments.CategoryActivity;
import com.priretro.photoxpro.fragments.ThemeTypeActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;
import com.priretro.photoxpro.fragments.TopCollectionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("Registered")
public class CategoryWisePreviewFragment extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in ToolbarDrawer, which swallows its own exceptions and may leave this unset;
     * onBackPressed checks for null, but onNavigationItemSelected does not.
     */
    public static DrawerLayout drawer;
    /**
     * Created by showProgress when a resize chain starts, and dismissed by dismissProgress after
     * the last image is handled.
     */
    public static ProgressDialog dia;
    /**
     * Request code passed to startActivityForResult in getImages and matched again in
     * onActivityResult.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    Toolbar toolbar;
    DatabaseAdapter databaseAdapter;
    ArrayList<PhotoFrameBeans1> adapterArrayList;
    ArrayList<PipMasterBean> alsolikeAraArrayList;
    /**
     * AlsoLikeTheme reassigns this after SimilerTheme, so once onCreate ends it refers to the
     * manager of the second grid.
     */
    GridLayoutManager linearLayoutManager;
    /**
     * Holds only the category grid's adapter; AlsoLikeTheme uses a local variable of the same name
     * for its own adapter.
     */
    GridAdapter homeSubAdapter;
    String CName;
    AppPrefs appPrefs;
    /**
     * Index into CommonUtilities.image_uris of the image the next ResizeAsyncProgress decodes; it
     * starts at 0 and is advanced only in onPostExecute.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_wise_themes);

        // Any exception here skips the remaining setup steps, but the UI-building calls after the
        // catch still run.
        try {
            CName = getIntent().getStringExtra("CName");
            appPrefs = new AppPrefs(this);
            databaseAdapter = new DatabaseAdapter(this);
            adapterArrayList = new ArrayList<PhotoFrameBeans1>();
            alsolikeAraArrayList = new ArrayList<PipMasterBean>();
            // The category's themes feed the main grid, and the priority-ordered list feeds the
            // "also like" grid.
            adapterArrayList.addAll(databaseAdapter.getAllMagicByCategory1(CName));
            alsolikeAraArrayList.addAll(databaseAdapter.getPipByCategoryPriority());

            // The ad and analytics SDKs are set up here, before AddContainer requests a banner at
            // the end of onCreate.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            new AddOptimization(this);
            AddOptimization.loadADAudiounce();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after the data load because the adapters are given the lists. Each helper
        // catches its own exceptions, so one failing does not stop the others.
        SimilerTheme();
        AlsoLikeTheme();
        ToolbarDrawer();
        AddContainer();
    }

    private void AddContainer() {
        try {
            BannerAdd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a Facebook banner and adds it to the container once it loads. On error, an AdMob
     * smart banner is requested instead and is placed in the same container only after it loads.
     */
    private void BannerAdd() {
        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob banner when the Facebook banner fails
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(CategoryWisePreviewFragment.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Clearing the container first means it ends up holding only the
                                // fallback banner.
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

    @Override
    public void onBackPressed() {
        // A back press with the drawer open only closes the drawer; a second press leaves the
        // screen.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // This is just a request to the garbage collector before the activity goes away; the
            // runtime may ignore it.
            System.gc();
            super.onBackPressed();
        }
    }

    private void SimilerTheme() {
        try {
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            // Three columns; the "also like" grid uses the same column count.
            linearLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Tells RecyclerView that adapter changes will not change its own size, so it can skip
            // re-measuring itself.
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new GridAdapter(this, adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AlsoLikeTheme() {
        try {
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.also_like_theme_recyclerView);
            linearLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // The shuffle works in place on the list the adapter is given, so the order of
            // suggestions differs each time the activity is created.
            Collections.shuffle(alsolikeAraArrayList);
            final HomeSubAdapter homeSubAdapter = new HomeSubAdapter(this, alsolikeAraArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(CName);
            getSupportActionBar().setTitle(CName);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle links the toolbar's menu icon to the drawer; syncState makes the icon
            // match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Most cases start a new activity without finishing this one. The grid, rate and more-apps
        // cases call helpers instead, and the drawer is closed after every item, including unknown
        // ones.
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.nav_home:
                intent = new Intent(this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_category:
                intent = new Intent(this, CategoryActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Top_Fifty:
                intent = new Intent(this, TopCollectionActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Gallery:
                intent = new Intent(this, GalleryView.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_pip:
                intent = new Intent(this, ThemeTypeActivity.class);
                // The two theme screens get the same "ThemeType" extra key with different values.
                intent.putExtra("ThemeType", "PhotoXPro");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Collage:
                intent = new Intent(this, ThemeTypeCallegeActivity.class);
                intent.putExtra("ThemeType", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;

            case R.id.nav_grid:
                // The picker gets a fresh Config; its selection limits are filled in by getImages.
                getImages(new Config());
                break;

            case R.id.nav_PhotoFrame:
                intent = new Intent(this, PhotoFrameActivity.class);
                intent.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;

            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(this);
                break;

            case R.id.nav_moreApp:
                CommonUtilities.moreApps(this);
                break;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A new dialog is created on every call and replaces the static reference. It cannot be
     * cancelled by back or by an outside touch, so it stays up through the whole resize chain.
     */
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Must follow showProgress, because dia is read without a null check.
     */
    public void dismissProgress() {
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    /**
     * Any URIs from an earlier pick are passed back to the picker. The 1-to-5 selection limits are
     * set on the config after it is handed to setConfig but before the picker starts, and the same
     * maximum is stored in prefs as a string.
     */
    public void getImages(Config config) {
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null uri list only shows a toast; the progress dialog is shown only when a task is
        // started to dismiss it.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // The picker's result replaces the shared URI list; data is read without a null check
            // once the result is RESULT_OK.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            if (CommonUtilities.image_uris != null) {
                showProgress();
                // Starts the first task of the chain; each later task is started by the previous
                // task's onPostExecute.
                new ResizeAsyncProgress().execute();
            } else {
                Toast.makeText(CategoryWisePreviewFragment.this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Scales the picked images to fit the display one by one, then opens the collage editor
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {

        /**
         * The display size is read on the UI thread in onPreExecute, before doInBackground uses it
         * as the scaling bound.
         */
        int DisplayWidth, DisplayHeight;
        Bitmap bitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();
            DisplayWidth = display.getWidth();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Log.e("Counter ", "" + counter);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decodes the image at index counter from its encoded path, sampled toward the
                // display size. The sampled bitmap can still be larger than the display, so it is
                // scaled again below.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris
                        .get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);

                // Portrait images are fitted to the display height first, then width; landscape
                // and square images are fitted to width first, then height. On a 1080x1920
                // display, 1500x3000 becomes 960x1920 (1500*1920/3000) and then fits the width.
                // 4000x3000 becomes 1080x810 (3000*1080/4000) and then fits the height.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        // Multiplying before dividing keeps integer truncation to the last step,
                        // which preserves the aspect ratio as closely as ints allow.
                        bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth()
                                * DisplayHeight / bitmap.getHeight()), DisplayHeight, false);
                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth,
                                bitmap.getHeight() * DisplayWidth / bitmap.getWidth(), false);
                    }
                } else {
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth,
                                bitmap.getHeight() * DisplayWidth / bitmap.getWidth(), false);
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth()
                                * DisplayHeight / bitmap.getHeight()), DisplayHeight, false);
                    }
                }
                // Bitmaps are appended to the shared list in picking order. If a decode or scale
                // throws, that image is left out, but the chain still goes on to the next one.
                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after each task. Starting the next task only here means the
            // images are processed one at a time, in order, until counter reaches the number of
            // URIs.
            counter++;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // Finishing first removes this screen from the back stack, so back from the
                // collage editor does not return here.
                finish();
                startActivity(new Intent(CategoryWisePreviewFragment.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }

    /**
     * Binds each theme to a cell showing its name and a preview image. The preview comes from
     * storage when the downloaded .webp exists, otherwise from the server. The cell's click opens
     * the detail screen.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        RewardedVideoAd mRewardedVideoAd;
        public boolean AddLoadedFlag = false;
        public ProgressDialog progressDialog;
        boolean rewardFlag = false;
        int pos;
        Display display;
        int height;
        int width;
        int w;
        private Context mContext;
        private Activity activity;
        private ArrayList<PhotoFrameBeans1> arrayList;

        public GridAdapter(Context context, ArrayList<PhotoFrameBeans1> _arrayList) {
            mContext = context;
            this.arrayList = _arrayList;
            activity = ((Activity) context);
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            // The screen width is read once here; ViewHolder sizes its icons from it.
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_collection_adapter_layout, parent, false);
            // Replaced with the parent's context, which Picasso uses when loading previews.
            mContext = parent.getContext();
            ViewHolder viewHolder = new ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                holder.card_view.setVisibility(View.VISIBLE);
                String path = Environment.getExternalStorageDirectory().toString();
                // Shows the directory name without its ".zip" extension.
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));

                // Relative to the storage root: SDCardPath + MagicEffect + category with spaces
                // removed + "/" + directory without ".zip". For category "Love Frames" and
                // "heart.zip", the folder ends in "LoveFrames/heart" and the file looked for is
                // "heart.webp".
                String path1 = CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // Use the downloaded preview if present, otherwise load it from the server
                    if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {

                        holder.download_icon.setVisibility(View.GONE);

                        // The same relative path as path1, prefixed with the external storage root
                        // and followed by the .webp file name.
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);

                    } else {
                        // The server URL encodes spaces as %20 and uses .jpg, so "Love
                        // Frames"/"heart.zip" loads "Love%20Frames/heart.jpg" under the preview
                        // base.
                        Picasso.with(mContext).load(ImageUrl.MagicFrames + CommonUtilities.Preview + arrayList.get(position).getCategoryName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }
                    holder.imageView.setTag("" + (position));
                    // The listener captures the position from bind time and rebuilds both paths
                    // when clicked.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                String CategoryName = arrayList.get(position).getCategoryName();
                                String FileName = arrayList.get(position).getDirName();
                                // The category is trimmed and encoded before the URL is built, so
                                // it matches the URL used for the bound preview.
                                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                                String path = ImageUrl.MagicFrames + CommonUtilities.Preview + CategoryName.replace(" ", "%20").trim() + "/" + FileName.replace(".zip", ".jpg");

                                String path1 = CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                                if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {

                                    String path11 = Environment.getExternalStorageDirectory().toString();

                                    // The local path strips spaces from the category name, as
                                    // path1 does.
                                    File file = new File(path11 + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + FileName.replace(".zip", "") + "/" + FileName.replace(".zip", ".webp"));
                                    String astr = file.getPath();
                                    Log.e("Path", astr);
                                    // A theme with a downloaded preview always opens as "Unlock",
                                    // whatever its flag.
                                    MagicEffectDetailActivity.launch(activity, holder.imageView, astr, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(), "Unlock");
                                } else {

                                    // Only for themes not downloaded: flag "1" opens as "Lock" and
                                    // any other value as "Unlock". A null flag throws and is
                                    // caught below, so the tap does nothing.
                                    if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                        MagicEffectDetailActivity.launch(activity, holder.imageView, path, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(), "Lock");
                                    } else {
                                        MagicEffectDetailActivity.launch(activity, holder.imageView, path, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(), "Unlock");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            protected ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
            CardView card_view = (CardView) itemView.findViewById(R.id.card_view);
            TextView txtTName = (TextView) itemView.findViewById(R.id.txtTName);

            public ViewHolder(View view) {
                super(view);
                // The lock and download icons are square at 4% of the screen width, with 1%
                // margins on the left, top and right and none at the bottom. On a 1080-pixel width
                // that is 43 px icons with 10 px margins.
                FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams((width * 4 / 100), (width * 4 / 100));
                Params.setMargins((width * 1 / 100), (width * 1 / 100), (width * 1 / 100), 0);
                lock.setLayoutParams(Params);
                download_icon.setLayoutParams(Params);
            }
        }
    }


}
