/*
 * Lists the photo frames of one category in a three-column grid, above a second grid of items
 * loaded by category priority and shuffled each time the screen is created. A navigation drawer
 * starts the app's other screens. Its grid item instead opens an image picker that allows one to
 * five images. Each returned image is decoded and downscaled by a chain of ResizeAsyncProgress
 * tasks, run one after another and indexed by the shared counter, which append to
 * CommonUtilities.bitmapArrayList. After the last image the activity finishes and opens
 * NewCollageActivity. The progress dialog in the static dia is shown before the chain starts and
 * dismissed when it ends.
 */
package com.priretro.photoxpro.PhotoFrame.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.priretro.photoxpro.Callege.ImagePicker.Config;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectPreviewFragment;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.PhotoFrame.adapter.PhotoFrameSubAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.GalleryView;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.adapter.HomeSubAdapter;
import com.priretro.photoxpro.beans.PhotoFrameBeen;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.fragments.CategoryActivity;
import com.priretro.photoxpro.fragments.ThemeTypeActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;
import com.priretro.photoxpro.fragments.TopCollectionActivity;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("Registered")
public class CategoryWisePhotoFrameActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static so onBackPressed can test it for null; it stays null if ToolbarDrawer fails before
     * assigning it.
     */
    public static DrawerLayout drawer;
    ArrayList<PipMasterBean> alsolikeAraArrayList;
    /**
     * Frames whose category name equals CName, loaded once in onCreate.
     */
    ArrayList<PhotoFrameBeen> adapterArrayList;
    String PipCID, CName;
    GridLayoutManager linearLayoutManager;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    Toolbar toolbar;
    /**
     * Index into CommonUtilities.image_uris of the next image to resize. Each task reads it in
     * doInBackground, and onPostExecute advances it on the UI thread before deciding whether to
     * chain another task.
     */
    int counter = 0;
    /**
     * Static, so showProgress and dismissProgress work on whichever dialog was created last.
     */
    public static ProgressDialog dia;
    /**
     * Request code for the picker; onActivityResult acts only on results carrying this code.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;

    PhotoFrameSubAdapter homeSubAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_wise_themes);

        try {
            // Category id and name come from the launching intent; CName is the database filter
            // and the title.
            PipCID = getIntent().getStringExtra("CID");
            CName = getIntent().getStringExtra("CName");
            appPrefs = new AppPrefs(this);
            databaseAdapter = new DatabaseAdapter(this);
            adapterArrayList = new ArrayList<>();
            alsolikeAraArrayList = new ArrayList<>();
            adapterArrayList.addAll(databaseAdapter.getPhotoFrameByCategoryName(CName));
            // Items for the second grid; AlsoLikeTheme shuffles this list in place.
            alsolikeAraArrayList.addAll(databaseAdapter.getPipByCategoryPriority());
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization addOptimization = new AddOptimization(this);
            addOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists are loaded above before the grids are built. If loading threw, each setup
        // method catches its own failure, so the drawer and banner are still wired.
        SimilerTheme();
        AlsoLikeTheme();
        ToolbarDrawer();
        AddContainer();
    }

    //===================================== AddContainer==============================================
    private void AddContainer() {
        try {
            BannerAdd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //======================================== AddBanner =============================================
    private void BannerAdd() {
        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        final AdView adView;
        // Same banner flow as elsewhere: a Facebook banner, with an AdMob smart banner swapped in
        // if this placement reports an error.
        adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Only this banner's own placement id triggers the fallback.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    final com.google.android.gms.ads.AdView adView1 = new com.google.android.gms.ads.AdView(CategoryWisePhotoFrameActivity.this);
                    adView1.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView1.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView1.loadAd(adRequest);
                    adView1.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Clearing first keeps a single banner in the container once the
                                // AdMob ad arrives.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Added only after a successful Facebook load, so a failed load leaves the
                // container empty until the fallback fills it.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the screen; the null check
        // covers a drawer that was never found.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Requests garbage collection before leaving; the VM treats this only as a hint.
            System.gc();
            super.onBackPressed();
        }
    }


    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            // The same field is reassigned in AlsoLikeTheme, so after onCreate it holds the second
            // grid's manager; each grid keeps its own manager through setLayoutManager.
            linearLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new PhotoFrameSubAdapter(this, adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AlsoLikeTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.also_like_theme_recyclerView);
            linearLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // Shuffled in place before the adapter gets it, so the order differs on every creation
            // of the activity.
            Collections.shuffle(alsolikeAraArrayList);
            // This local adapter shadows the homeSubAdapter field, which keeps pointing at the
            // frame grid's adapter.
            HomeSubAdapter homeSubAdapter = new HomeSubAdapter(this, alsolikeAraArrayList);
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
            // The toggle links the toolbar's navigation button to the drawer; syncState aligns the
            // icon with the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // This activity handles every drawer item through onNavigationItemSelected.
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                Intent intent = new Intent(this, HomeActivity.class);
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

            // Both theme screens receive a "ThemeType" extra naming which set to show.
            case R.id.nav_pip:
                intent = new Intent(this, ThemeTypeActivity.class);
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
                // A fresh default Config is used, and getImages then sets the selection limits on
                // it.
                Config config = new Config();
                getImages(config);
                break;
            case R.id.nav_PhotoFrame:
                intent = new Intent(this, PhotoFrameActivity.class);
                // The frame and magic effect screens receive a "Title" extra.
                intent.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_MagicEffect:
                intent = new Intent(this, MagicEffectPreviewFragment.class);
                intent.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(this);
                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(this);
                break;
        }

        // The drawer closes after any item, including ids no case matches, and returning true
        // marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showProgress() {
        // Each call creates a new dialog and replaces the static reference. The dialog cannot be
        // cancelled by back or by an outside touch, so it stays up until dismissProgress runs.
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {

        // Dismisses only a showing dialog. It relies on showProgress having created dia earlier in
        // this activity's life.
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }


    public void getImages(Config config) {
        // The config is registered with the picker before the intent is built; the selection
        // limits are set on the same object afterwards.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Images picked earlier are sent to the picker under "image_uris" when that static list
        // exists.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }

        // The selection allows one to five images, and the count of five is stored in the
        // preferences as the string "5".
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results for other request codes, fall through to the superclass
        // only.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // The progress dialog is shown only when there are images to process.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            // A null list shows a toast. An empty but non-null list still starts the chain: get(0)
            // throws and is caught, counter becomes 1, 1 > 0 is false, and the collage screen
            // opens with no new bitmap.
            if (CommonUtilities.image_uris != null) {
                showProgress();
                new ResizeAsyncProgress().execute();
            } else {
                Toast.makeText(this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory the activity simply closes itself.
        this.finish();
    }

    // Decodes and downscales the selected images one at a time to fit the display
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {
        /**
         * Display size read per task on the UI thread in onPreExecute, and used as the bound for
         * decoding and scaling.
         */
        int DisplayHeight, DisplayWidth;
        Bitmap bitmap = null;

        public ResizeAsyncProgress() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getHeight and getWidth give the default display's size in pixels.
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
                // Decodes the image at index counter from the URI's encoded path, treating it as a
                // file path, sampled down while it still covers the display. If decoding returns
                // null, the NPE that follows is caught and that image is skipped.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);

                // Portrait images are fitted to the height first, then the width; others are
                // fitted to the width first. Example on a 1080x1920 display: 1500x3000 becomes
                // 960x1920 (1500*1920/3000) and passes the width check. 4000x3000 becomes 1080x810
                // (3000*1080/4000) and passes the height check. The integer division truncates.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        int height = DisplayHeight;
                        int width = (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight();

                        bitmap = CommonUtilities.scaleBitmap(bitmap, width, height);

                    }
                    // The second check catches a case where fitting the height still leaves the
                    // width over the display width; it rescales with the same aspect formula.
                    if (bitmap.getWidth() > DisplayWidth) {
                        int width = DisplayWidth;
                        int height = (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, width, height);
                    }
                } else {
                    if (bitmap.getWidth() > DisplayWidth) {
                        int width = DisplayWidth;
                        int height = (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, width, height);
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        int height = DisplayHeight;
                        int width = (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, width, height);
                    }
                }

                // Bitmaps are appended in pick order; nothing here clears the list first, so it
                // keeps any bitmaps already in it.
                CommonUtilities.bitmapArrayList.add(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new task starts only after the previous one finishes, so images are decoded
            // strictly one at a time. At most one full-size decode is in flight at once.
            counter++;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // After the last image this activity finishes and the collage screen opens with a
                // slide transition; the dialog is dismissed last.
                finish();
                startActivity(new Intent(CategoryWisePhotoFrameActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }

        }
    }
}
