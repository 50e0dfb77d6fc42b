/*
 * Shows the PIP themes that the database links to the tag passed in the intent extra "TagLine", in
 * a three-column grid, under a toolbar with a navigation drawer that leads to the app's other
 * screens. A banner ad is loaded into the ad container; if the Facebook banner fails, an AdMob
 * banner is loaded in its place. The grid drawer item opens an image picker for one to five
 * images. The result is stored in CommonUtilities.image_uris, and a chain of ResizeAsyncProgress
 * tasks scales one image per task into CommonUtilities.bitmapArrayList, using the counter field as
 * the index. After the last image, the activity finishes and opens NewCollageActivity.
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

public class TagWisePipActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, and assigned in ToolbarDrawer. onBackPressed checks it for null, but
     * onNavigationItemSelected uses it directly.
     */
    public static DrawerLayout drawer;
    /**
     * Static progress dialog, created by showProgress and closed by dismissProgress or by the last
     * resize task.
     */
    public static ProgressDialog dia;
    /**
     * Request code for the picker; onActivityResult only handles results that carry this code.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    HomeSubAdapter homeSubAdapter;
    GridLayoutManager linearLayoutManager;
    AppPrefs appPrefs;
    /**
     * Index into CommonUtilities.image_uris of the image the next resize task decodes. It starts
     * at 0 for each instance and is advanced in onPostExecute.
     */
    int counter = 0;

    DatabaseAdapter databaseAdapter;
    ArrayList<PipMasterBean> adapterArrayList;
    /**
     * Tag read from the launching intent and used as the database query key for the grid.
     */
    String TagLine;

    Toolbar toolbar;

    String Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tag_wise_pip);

        // Any failure in this block is only printed, so the grid, drawer and ad setup below still
        // run.
        try {
            Intent intent = getIntent();
            TagLine = intent.getStringExtra("TagLine");

            appPrefs = new AppPrefs(this);

            setTitle("PhotoX Pro");
            databaseAdapter = new DatabaseAdapter(this);
            adapterArrayList = new ArrayList<>();

            // The list must be filled before SimilarTheme, because the adapter is built on this
            // same list.
            adapterArrayList.addAll(databaseAdapter.getMightAlsoLikePip(TagLine));

            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization addOptimization = new AddOptimization(TagWisePipActivity.this);
            addOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // SimilarTheme depends on adapterArrayList from above, and ToolbarDrawer sets the static
        // drawer used by back handling and navigation.
        SimilarTheme();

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


    private void BannerAdd() {
        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        // The Facebook banner is tried first. Its onError handler builds the AdMob fallback only
        // for this placement.
        final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Compares the failed ad's placement id with the string form of the constant, so
                // an error from any other placement loads no fallback.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {

                    final com.google.android.gms.ads.AdView adView;
                    adView = new com.google.android.gms.ads.AdView(TagWisePipActivity.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();


                            try {
                                // Clears the container before adding, so it holds only the AdMob
                                // view.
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
                // On success the Facebook view is added directly, and the AdMob path is never
                // built.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        adView.loadAd();
    }

    private void SimilarTheme() {
        try {
            /*************************Recycle View************************************/
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_theme_recyclerView);
            // Three columns per row, despite the field's name.
            linearLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Marks the RecyclerView as fixed in size, so adapter content changes do not trigger a
            // re-measure of the view itself.
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new HomeSubAdapter(this, adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // While the drawer is open, back only closes it; otherwise the default back behaviour
        // runs.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }


    private void ToolbarDrawer() {

        try {
            /*******************************Toolbar ID*************************************************************/
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("Tag Line"); // for set actual title


            /*************************************Drawer************************************************************************/
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // Links the toolbar's hamburger icon to the drawer. syncState makes the icon match the
            // drawer's current open or closed state.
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
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                // Finishes the existing home activity through its static reference, starts a new
                // one, then finishes this screen. This needs HomeActivity.activity to be non-null.
                HomeActivity.activity.finish();
                Intent intent_home = new Intent(TagWisePipActivity.this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent_home);
                TagWisePipActivity.this.finish();
                break;
            case R.id.nav_category:
                Intent intent_category = new Intent(TagWisePipActivity.this, CategoryActivity.class);
                intent_category.putExtra("Title", "Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent_category);
                break;
            case R.id.nav_Top_Fifty:
                Intent TopCollectionActivity = new Intent(TagWisePipActivity.this, TopCollectionActivity.class);
                TopCollectionActivity.putExtra("Title", "Top 50");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(TopCollectionActivity);
                break;
            case R.id.nav_Gallery:
                Intent galleryView = new Intent(TagWisePipActivity.this, GalleryView.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(galleryView);
                break;
            case R.id.nav_pip:
                Intent intent_pip = new Intent(TagWisePipActivity.this, ThemeTypeActivity.class);
                intent_pip.putExtra("Title", "PIP");
                intent_pip.putExtra("ThemeType", "PhotoXPro");

                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent_pip);
                break;
            case R.id.nav_Collage:
                Intent intent_callege = new Intent(TagWisePipActivity.this, ThemeTypeCallegeActivity.class);
                intent_callege.putExtra("ThemeType", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent_callege);
                break;
            case R.id.nav_grid:
                // Opens the image picker; the picked images come back in onActivityResult.
                getImages(new Config());
                break;
            case R.id.nav_PhotoFrame:
                Intent intent_Photo_Frame = new Intent(TagWisePipActivity.this, PhotoFrameActivity.class);
                intent_Photo_Frame.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent_Photo_Frame);
                break;
            case R.id.nav_MagicEffect:
                Intent intent_Photo_filter_screen = new Intent(TagWisePipActivity.this, MagicEffectPreviewFragment.class);
                intent_Photo_filter_screen.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent_Photo_filter_screen);
                break;
            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(this);
                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(this);
                break;
        }
        // Runs for every item, including those that finish this activity or only show a dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /*******************************************************Grid View Start **********************************/

    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }


    public void dismissProgress() {
        // Expects showProgress to have run first, because dia is only created there.
        if (dia.isShowing())
            dia.dismiss();
    }

    public void getImages(Config config) {
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);

        // URIs saved from an earlier pick are passed to the picker under the same "image_uris" key
        // that the result is read from.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        // Limits the selection to between 1 and 5 images, and records 5 in preferences as the
        // current image count.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    /*****************************************************Get Image On Activity Result*****************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes and cancelled results are ignored here, but super is still called
        // for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
                // The dialog is shown before the null check; the else branch or the final resize
                // task closes it.
                showProgress();
                if (CommonUtilities.image_uris != null) {
                    // Starts only the first task; each task's onPostExecute starts the next, so
                    // images are processed one at a time.
                    new ResizeAsyncProgress().execute();
                } else {
                    dismissProgress();
                    Toast.makeText(this, "No Image Selected!", Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**************************Re size async Logic **************************************/

    // Scales each selected image to fit the display, one image per task, then opens the collage screen.
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the bitmap for this task's single image, from decoding through scaling to being
         * added to the shared list.
         */
        Bitmap bitmap = null;

        int DisplayHeight;

        int DisplayWidth;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display size is read on the UI thread before the background work and serves as the
            // bounding box for scaling.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();

            DisplayWidth = display.getWidth();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.e("Counter ", counter + "");

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // Decodes a subsampled bitmap aimed at the display bounds, from the path of the
                // URI at index counter.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Portrait images are fitted to height first, then to width. On a 1080x1920
                // display, a 1500x3000 bitmap becomes 960x1920 (1500*1920/3000), and since 960 is
                // at most 1080 the width step is skipped. Integer division truncates each computed
                // side.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight(), DisplayHeight);
                    }

                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, ((bitmap.getHeight() * DisplayWidth) / bitmap.getWidth()));
                    }

                } else {
                    // Landscape and square images are fitted to width first, then to height. On a
                    // 1080x1920 display, a 4000x3000 bitmap becomes 1080x810 (3000*1080/4000), and
                    // since 810 is at most 1920 the height step is skipped.
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, ((bitmap.getHeight() * DisplayWidth) / bitmap.getWidth()));
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight(), DisplayHeight);
                    }
                }
                // Bitmaps are appended in selection order. If decoding or scaling throws, the
                // error is only printed and that image is missing from the list, yet the counter
                // still advances.
                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after each image. It advances the index, then either launches
            // a new task for the next image or finishes.
            counter = counter + 1;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // After the last image, this screen closes, the collage screen opens with a slide
                // transition, and the progress dialog is dismissed.
                TagWisePipActivity.this.finish();
                startActivity(new Intent(TagWisePipActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }
}
