/*
 * Shows a three-column grid of PipMasterBean records that DatabaseAdapter returns for the theme
 * type in the launching intent, with a toolbar, a navigation drawer and a bottom banner ad. The
 * banner first tries the Facebook ad network and, if that load fails, falls back to a Google
 * banner shown in the same container. Drawer items open other screens, and the grid item opens an
 * image picker for one to five images. Picked images are decoded and scaled one at a time by a
 * chain of background tasks into CommonUtilities.bitmapArrayList, and NewCollageActivity then
 * opens. The steps share state through CommonUtilities.image_uris, the counter field and the
 * static progress dialog.
 */
package com.priretro.photoxpro.fragments;

import android.app.Activity;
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
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.GalleryView;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.adapter.HomeSubAdapter;
import com.priretro.photoxpro.beans.PipMasterBean;

import java.util.ArrayList;

public class ThemeTypeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Static, so it stays reachable from outside this instance; showProgress replaces it and
     * dismissProgress reads it.
     */
    public static ProgressDialog dia;
    /**
     * Static drawer reference, read by onBackPressed and onNavigationItemSelected after
     * ToolbarDrawer assigns it.
     */
    public static DrawerLayout drawer;
    String themeType;
    Toolbar toolbar;
    DatabaseAdapter databaseAdapter;
    ArrayList<PipMasterBean> adapterArrayList;
    HomeSubAdapter homeSubAdapter;
    GridLayoutManager linearLayoutManager;
    AppPrefs appPrefs;
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Index into CommonUtilities.image_uris of the next image to resize; each finished
     * ResizeAsyncProgress advances it by one.
     */
    int counter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_theme_type);
        // Any exception here, such as a missing Title extra, skips the rest of this block, but the
        // grid, drawer and banner setup below still run.
        try {
            setTitle(getIntent().getExtras().get("Title").toString());
            themeType = getIntent().getStringExtra("ThemeType");
            databaseAdapter = new DatabaseAdapter(this);
            adapterArrayList = new ArrayList<>();
            appPrefs = new AppPrefs(this);
            // Fills the list before SimilerTheme hands it to the adapter, so the grid starts with
            // every row stored for this theme type.
            adapterArrayList.addAll(databaseAdapter.getAllpipMasterByThemeType(themeType));
            Log.e("Size ", " " + adapterArrayList.size());
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            new AddOptimization(ThemeTypeActivity.this);
            AddOptimization.loadADAudiounce();
        }catch (Exception exception){
            exception.printStackTrace();
        }
        SimilerTheme();
        ToolbarDrawer();
        AddContainer();

    }


    private void AddContainer() {
        try {
            // Wrapped so a failure while building or loading the ad only logs and leaves the
            // screen usable.
            BannerAdd();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void BannerAdd() {
        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        // Facebook banner, 50dp high, using the home banner placement constant.
        final AdView adView = new AdView(ThemeTypeActivity.this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Falls back only when the failed ad belongs to the same placement this method
                // requested.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ThemeTypeActivity.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    // The request marks the configured device as a test device.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice((CommonUtilities.TestDeviceID)).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Clears the container first so it holds only the Google banner
                                // once that banner arrives.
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
                // The Facebook view is added only after it has loaded, so an empty ad never takes
                // up space.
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

    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            // Grid with three items per row.
            linearLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Fixed size lets the RecyclerView skip relayout of itself when adapter contents
            // change.
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new HomeSubAdapter(this, adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else {
            super.onBackPressed();

        }

    }

    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Toolbar title is built from the theme type, for example "All Collage Theme".
            toolbar.setTitle("All "+themeType+" Theme");
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, this.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            this.drawer.setDrawerListener(toggle);
            // Syncs the toggle's icon with the drawer's current open or closed state.
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();
        switch (id) {

            case R.id.nav_home:

                // Finishes the running HomeActivity through its static reference before starting a
                // fresh one and closing this screen.
                HomeActivity.activity.finish();

                Intent home = new Intent(this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(home);
                finish();

                break;
            case R.id.nav_category:

                // Opened on top of this screen, which stays in the back stack.
                Intent ctg = new Intent(this, CategoryActivity.class);
                ctg.putExtra("Title", "Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(ctg);

                break;

            case R.id.nav_Top_Fifty:

                Intent fifty = new Intent(this, TopCollectionActivity.class);
                fifty.putExtra("Title", "Top 50");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(fifty);

                break;

            case R.id.nav_Gallery:

                Intent gallery = new Intent(this, GalleryView.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(gallery);

                break;
            case R.id.nav_pip:

                // Restarts this screen with the PhotoXPro theme type.
                finish();
                Intent pipIntent=new Intent(this,ThemeTypeActivity.class);
                pipIntent.putExtra("Title", "PIP");
                pipIntent.putExtra("ThemeType","PhotoXPro");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(pipIntent);

                break;
            case R.id.nav_Collage:

                Intent collage = new Intent(this, ThemeTypeCallegeActivity.class);
                collage.putExtra("ThemeType","Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(collage);

                break;
            case R.id.nav_grid:
                // Starts the picker with a new Config each time, so limits from an earlier pick
                // are not reused.
                Config config=new Config();
                getImages(config);

                break;

            case R.id.nav_PhotoFrame:
                Intent frame = new Intent(this, PhotoFrameActivity.class);
                frame.putExtra("Title","PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(frame);

                break;
            case R.id.nav_MagicEffect:
                Intent magicIntent=new Intent(this,MagicEffectPreviewFragment.class);
                magicIntent.putExtra("Title","Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(magicIntent);
                break;

            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(ThemeTypeActivity.this);
                break;

            case R.id.nav_moreApp:

                CommonUtilities.moreApps(ThemeTypeActivity.this);

                break;
        }

        // Every item, including ones that stay on this screen, ends by closing the drawer;
        // returning true shows the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showProgress() {
        // Creates a new dialog each call and overwrites the static reference to the previous one.
        dia = new ProgressDialog(ThemeTypeActivity.this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        // Not cancelable by back or an outside touch, so the user cannot dismiss it while images
        // are still being resized.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        // Dismisses only if the dialog is still on screen.
        if (dia.isShowing())
            dia.dismiss();
    }

    public void getImages(Config config) {
        // setConfig receives this same Config object, and the selection limits are set on it after
        // that call.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Set the initial set of images to be passed to ImagePickerScreen
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        // Stores the limit as the string "5" for other screens to read.
        appPrefs.setcurrentNoOfImages("5");
        // Start Intent
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes skip the resize path and go straight to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
                // Shown before the null check; the else branch dismisses it again when no list
                // came back.
                showProgress();
                if (CommonUtilities.image_uris != null) {
                    // Starts the first task; each task's onPostExecute starts the next one until
                    // every uri has been handled.
                    new ResizeAsyncProgress().execute();
                } else {
                    dismissProgress();
                    Toast.makeText(this, "No Image Selected!", Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes and scales one image, the one at counter, per run, so a new instance is created for
     * every image.
     */
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap = null;
        int DisplayHeight, DisplayWidth;

        public ResizeAsyncProgress() {


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work and reads the screen size the
            // scaling limits are based on.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();
            DisplayWidth = display.getWidth();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Log.e("Counter ",""+counter);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The decode is given the display size as its target; the checks below then cap
                // the result at that size.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Portrait images are capped by height first, then by width; landscape or square
                // images by width first, then by height. Integer division keeps the aspect ratio
                // roughly. Example with a 1080x1920 display: a 1200x2400 bitmap becomes
                // 1200*1920/2400 = 960 wide and 1920 high, and 960 fits the width. A 3000x1500
                // bitmap becomes 1080 wide and 1500*1080/3000 = 540 high.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, ((bitmap.getWidth() * DisplayHeight) / bitmap.getHeight()), DisplayHeight);
                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth());
                    }
                } else {
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth());
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight(), DisplayHeight);
                    }
                }
                // Appended in selection order, since only one task runs at a time.
                CommonUtilities.bitmapArrayList.add( bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Advances on every run, whether the image succeeded or failed.
            counter++;
            // With three uris, runs at counter 0, 1 and 2 each start another task, and the third
            // run reaches the else branch.
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // After the last image this screen closes and the collage editor opens with the
                // bitmaps gathered in CommonUtilities.
                finish();
                startActivity(new Intent(ThemeTypeActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }
}
