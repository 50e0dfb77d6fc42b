/*
 * Shows the top collection entries from DatabaseAdapter in a three-column grid inside a drawer
 * layout with a banner ad, and sends navigation drawer picks to the app's other screens. onCreate
 * fills adapterArrayList before SimilerTheme hands it to HomeSubAdapter, then sets up the toolbar,
 * the drawer and the banner. The grid drawer item opens the image picker for one to five pictures.
 * The returned URIs are stored in CommonUtilities.image_uris and resized one at a time by chained
 * ResizeAsyncProgress tasks, which append to CommonUtilities.bitmapArrayList. After the last task,
 * this screen closes and NewCollageActivity opens.
 */
package com.priretro.photoxpro.fragments;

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

public class TopCollectionActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so the dialog made by the latest showProgress call is the one dismissProgress later
     * checks and dismisses.
     */
    public static ProgressDialog dia;
    /**
     * Static and set by ToolbarDrawer; onBackPressed checks it for null, while
     * onNavigationItemSelected uses it directly.
     */
    public static DrawerLayout drawer;
    /**
     * Request code sent with the picker intent in getImages and matched again in onActivityResult.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    DatabaseAdapter databaseAdapter;
    GridLayoutManager linearLayoutManager;
    /**
     * Backing list for HomeSubAdapter; it is filled in onCreate before SimilerTheme builds the
     * adapter from it.
     */
    ArrayList<PipMasterBean> adapterArrayList;
    AppPrefs appPrefs;
    Toolbar toolbar;
    HomeSubAdapter homeSubAdapter;
    /**
     * Index into CommonUtilities.image_uris of the image the next ResizeAsyncProgress task
     * decodes; each task's onPostExecute increments it.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_top_collection);
        // The title comes from the "Title" extra; if the intent has no extras or no such key, the
        // call throws and the empty catch leaves the default title in place.
        try {
            setTitle(getIntent().getExtras().get("Title").toString());
        } catch (Exception ex) {
        }
        try {
            databaseAdapter = new DatabaseAdapter(TopCollectionActivity.this);
            adapterArrayList = new ArrayList<>();
            appPrefs = new AppPrefs(this);
            //get the top collection entries
            adapterArrayList.addAll(databaseAdapter.getTopConnection());

            // The Facebook SDK is initialised and the test device registered here, before
            // BannerAdd requests a Facebook banner.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            new AddOptimization(TopCollectionActivity.this);
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These steps run even when the try block above threw part way, and the grid must come
        // after the list is filled.
        SimilerTheme();
        ToolbarDrawer();
        AddContainer();
    }

    private void AddContainer() {
        // Any failure while building the banner is caught and logged, so the rest of the screen
        // still works without an ad.
        try {
            BannerAdd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void BannerAdd() {
        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        // A Facebook banner 50dp high; it is added to adViewContainer only once it loads, and on
        // error an AdMob banner is tried instead.
        final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        // Set an AdListener for the AdView so you can be notified of successful loads and clicks.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback runs only when the failed ad is the home banner placement, compared
                // as a string.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(TopCollectionActivity.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(CommonUtilities.TestDeviceID)
                            .build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            try {
                                // Clears the container first so the AdMob banner replaces anything
                                // already there instead of stacking under it.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Runs only on a successful load, so the container stays empty until an ad
                // actually arrives.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Initiate a request to load an ad.
        adView.loadAd();
    }

    //Set up the three-column grid of top collection themes
    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            linearLayoutManager = new GridLayoutManager(TopCollectionActivity.this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Lets the RecyclerView skip a layout pass when items change, since its own size does
            // not depend on the adapter contents.
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new HomeSubAdapter(TopCollectionActivity.this, adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //apply for toolbar and drawer
    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("Top Collection");
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle follows drawer open and close events to animate the toolbar icon;
            // syncState matches the icon to the drawer's current state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed or was never set up
        // does it leave the screen.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Ids with no case do nothing here but still reach the drawer close below.
        switch (id){
            case R.id.nav_home:
                // Finishes the running HomeActivity through its static reference, starts a fresh
                // one, then finishes this screen.
                HomeActivity.activity.finish();
                Intent i = new Intent(TopCollectionActivity.this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(i);
                finish();
                break;
            case R.id.nav_category:
                Intent categoryIntent = new Intent(TopCollectionActivity.this, CategoryActivity.class);
                categoryIntent.putExtra("Title","Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(categoryIntent);
                break;
            case R.id.nav_Top_Fifty:
                // Top 50 restarts this same activity with the "Top 50" title, finishing the
                // current instance first.
                finish();
                Intent TopCollections = new Intent(TopCollectionActivity.this, TopCollectionActivity.class);
                TopCollections.putExtra("Title","Top 50");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(TopCollections);
                break;
            case R.id.nav_Gallery:
                Intent gallery = new Intent(TopCollectionActivity.this, GalleryView.class);
                gallery.putExtra("Title","My Work");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(gallery);
                break;
            case R.id.nav_pip:
                Intent simpleintent = new Intent(TopCollectionActivity.this, ThemeTypeActivity.class);
                simpleintent.putExtra("Title","PIP");
                simpleintent.putExtra("ThemeType","PhotoXPro");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(simpleintent);
                break;
            case R.id.nav_Collage:
                Intent callege = new Intent(TopCollectionActivity.this, ThemeTypeCallegeActivity.class);
                callege.putExtra("Title", "Collage");
                callege.putExtra("ThemeType", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(callege);
                break;
            case R.id.nav_grid:
                // Does not navigate directly: it opens the picker, and the flow continues in
                // onActivityResult.
                getImages(new Config());
                break;
            case R.id.nav_PhotoFrame:
                Intent photoframepar = new Intent(TopCollectionActivity.this, PhotoFrameActivity.class);
                photoframepar.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(photoframepar);
                break;
            case R.id.nav_MagicEffect:
                Intent magicEffect = new Intent(TopCollectionActivity.this, MagicEffectPreviewFragment.class);
                magicEffect.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(magicEffect);
                break;
            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(TopCollectionActivity.this);
                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(TopCollectionActivity.this);
                break;
        }
        // Runs for every item, including unmatched ids; returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showProgress() {
        // Cannot be cancelled by back or by touches outside, so the user waits until
        // dismissProgress runs after the last resize.
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        // Must follow showProgress, because dia is assigned only there.
        if (dia.isShowing())
            dia.dismiss();
    }

    public void getImages(Config config) {
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Any earlier selection is passed along under the same "image_uris" key that the result is
        // read from.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }

        // Selection is bounded to one to five images, and the string "5" is saved in AppPrefs as
        // the current image count.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with this screen's request code starts resizing; every result
        // still reaches super below.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // The returned list replaces the shared URIs; when it is null, the user sees a toast
            // and no progress dialog opens.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            if (CommonUtilities.image_uris != null) {
                showProgress();
                // Only the first task starts here; each later task is started from the previous
                // task's onPostExecute.
                new ResizeAsyncProgress().execute();
            } else {
                Toast.makeText(this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resizes one picked image per execution. Tasks run strictly one after another because each
     * new one is created in the previous task's onPostExecute, which also advances counter.
     */
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {
        int DisplayWidth, DisplayHeight;
        Bitmap bitmap = null;

        public ResizeAsyncProgress() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The display size is read on the UI thread before doInBackground runs, and it caps
            // both the decode and the scaling steps.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();
            DisplayWidth = display.getWidth();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("Counter ", "" + counter);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decodes one picked image per task, the one at index counter, in ARGB_8888
                // (4 bytes per pixel), subsampled by a power of two while it still exceeds the
                // display. If the decode fails, bitmap is null and getHeight
                // throws; the catch swallows it, so nothing is added for that image and the chain
                // still moves on.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Portrait images fit the height first, then the width. For example, on a
                // 1080x1920 display a 1500x3000 bitmap becomes 960x1920 (1500*1920/3000), and 960
                // fits, so the width step is skipped. Integer division truncates.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight)
                        bitmap = CommonUtilities.scaleBitmap(bitmap, ((bitmap.getWidth() * DisplayHeight) / bitmap.getHeight()), DisplayHeight);
                    if (bitmap.getWidth() > DisplayWidth)
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth());
                } else {
                    // Landscape and square images fit the width first. For example, a 3000x2000
                    // bitmap on 1080x1920 becomes 1080x720 (2000*1080/3000), which already fits
                    // the height.
                    if (bitmap.getWidth() > DisplayWidth)
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth());
                    if (bitmap.getHeight() > DisplayHeight)
                        bitmap = CommonUtilities.scaleBitmap(bitmap, ((bitmap.getWidth() * DisplayHeight) / bitmap.getHeight()), DisplayHeight);
                }

                // Appended to the shared list whose contents NewCollageActivity is opened after;
                // nothing here clears it.
                CommonUtilities.bitmapArrayList.add(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With three images, tasks run with counter 0, 1 and 2; after the third, counter is 3,
            // which is not below size 3, so the else branch runs.
            counter++;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // Closes this screen, opens the collage editor with a slide transition, and
                // dismisses the dialog from showProgress.
                finish();
                startActivity(new Intent(TopCollectionActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                TopCollectionActivity.this.dismissProgress();
            }
        }
    }
}
