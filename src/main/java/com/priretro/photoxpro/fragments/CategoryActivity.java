/*
 * Shows the category list in a vertical list, a navigation drawer that routes to the app's other
 * screens, and a bottom banner ad. The drawer's grid entry opens an image picker for up to five
 * photos. The chosen URIs come back in onActivityResult and are stored in the static
 * CommonUtilities.image_uris list. A chain of ResizeAsyncProgress tasks then scales one image at a
 * time to the display, using the counter field as a cursor. Each result is appended to
 * CommonUtilities.bitmapArrayList, and when the last one is done the collage editor opens.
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.facebook.ads.AdSettings;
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
import com.priretro.photoxpro.adapter.CategoryAdapter;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

public class CategoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    LinearLayoutManager linearLayoutManager;


    /**
     * Static so the drawer can be reached without an instance; onBackPressed and
     * onNavigationItemSelected both read it.
     */
    public static DrawerLayout drawer;
    Toolbar toolbar;

    CategoryAdapter categoryAdapter;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;

    /**
     * Request code that onActivityResult uses to recognise results coming back from the image
     * picker.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Static handle to the loading dialog; showProgress creates it and dismissProgress closes it,
     * so dismissProgress must not run before showProgress.
     */
    public static ProgressDialog dia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_category);
        // Any exception in this block, such as a missing "Title" extra making getExtras() null,
        // skips the rest of it (database adapter, prefs, ad SDK setup), but the list, toolbar and
        // banner steps below still run.
        try {
            setTitle(getIntent().getExtras().get("Title").toString());
            databaseAdapter = new DatabaseAdapter(CategoryActivity.this);
            appPrefs = new AppPrefs(CategoryActivity.this);

            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization addOptimization = new AddOptimization(this);
            addOptimization.loadADAudiounce();
        }catch (Exception e){
            e.printStackTrace();
        }
        SimilerTheme();
        ToolbarDrawer();
        AddContainer();

    }



    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, so back only leaves the screen once the
        // drawer is closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    private void AddContainer() {
        // A failure while building the banner is logged and does not stop the screen from loading.
        try{
            BannerAdd();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void BannerAdd() {
        // The container is final because both the Facebook and the AdMob listener callbacks fill
        // it later, after this method has returned.
        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        final com.facebook.ads.AdView adView =
                new com.facebook.ads.AdView(CategoryActivity.this,
                        CommonUtilities.BG_BANNER_ON_HOME,
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Fall back to an AdMob banner when the Facebook banner fails

                if (ad.getPlacementId().equals(CommonUtilities.BG_BANNER_ON_HOME + "")) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(CategoryActivity.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest;
                    adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {


                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Clearing the container first makes the AdMob banner the only
                                // view in it.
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
                // Ad loaded callback
                RL_BannerAd.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        adView.loadAd();
    }

    private void SimilerTheme() {
        try{
            // CommonUtilities.pipCategoryBeanArrayList is shared static data, filled outside this
            // class, and the list shows whatever it holds when the screen is created.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_recyclerView);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            categoryAdapter = new CategoryAdapter(CategoryActivity.this, CommonUtilities.pipCategoryBeanArrayList);
            recyclerView.setAdapter(categoryAdapter);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Set after setSupportActionBar, so this title replaces the one taken from the intent
            // extra in onCreate.
            toolbar.setTitle("All Category");

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            drawer.setDrawerListener(toggle);
            // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
            toggle.syncState();


            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();


        // Most entries start a new screen on top of this one; only the category and home entries
        // finish this activity first.
        switch (id) {
            case R.id.nav_Top_Fifty:


                Intent topFifty = new Intent(CategoryActivity.this, TopCollectionActivity.class);
                topFifty.putExtra("Title", "Top 50");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(topFifty);

                break;
            case R.id.nav_category:

                // Reopening categories finishes this instance and starts a fresh one titled
                // "Categories".
                finish();
                Intent categoryIntent = new Intent(CategoryActivity.this, CategoryActivity.class);
                categoryIntent.putExtra("Title", "Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(categoryIntent);

                break;
            case R.id.nav_home:

                finish();

                // Also finishes the HomeActivity instance held in its static field before a new
                // home screen is started, so the old home is not left underneath.
                HomeActivity.activity.finish();

                Intent home = new Intent(CategoryActivity.this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(home);

                break;
            case R.id.nav_pip:


                Intent pip = new Intent(CategoryActivity.this, ThemeTypeActivity.class);
                pip.putExtra("ThemeType", "PhotoXPro");
                pip.putExtra("Title", "PIP");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(pip);


                break;
            case R.id.nav_Gallery:

                Intent galleryIntent = new Intent(CategoryActivity.this, GalleryView.class);
                galleryIntent.putExtra("Title", "Gallery");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(galleryIntent);

                break;
            case R.id.nav_Collage:
                Intent collage = new Intent(CategoryActivity.this, ThemeTypeCallegeActivity.class);
                collage.putExtra("ThemeType", "Collage");
                collage.putExtra("Title", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(collage);


                break;
            case R.id.nav_grid:
                // Opens the image picker; the result comes back through onActivityResult.
                getImages(new Config());
                break;
            case R.id.nav_PhotoFrame:


                Intent photoFrameIntent = new Intent(CategoryActivity.this, PhotoFrameActivity.class);
                photoFrameIntent.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(photoFrameIntent);


                break;
            case R.id.nav_MagicEffect:


                Intent mEffectIntent = new Intent(CategoryActivity.this, MagicEffectPreviewFragment.class);
                mEffectIntent.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(mEffectIntent);


                break;
            case R.id.nav_rate_us:

                CommonUtilities.ratingDialog(CategoryActivity.this);

                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(CategoryActivity.this);
                break;
        }

        // Runs after every case, and returning true makes the drawer show the tapped item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showProgress() {
        dia = new ProgressDialog(CategoryActivity.this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        // Neither back nor an outside touch closes the dialog, so it stays up until
        // dismissProgress is called after the last image is resized.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    public void getImages(Config config) {
        // The config is handed to the picker through a static setter rather than through the
        // intent.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(CategoryActivity.this, ImagePickerActivity.class);
        // Any URIs from an earlier pick are put on the intent under "image_uris", the same key
        // onActivityResult reads back.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        // At least one and at most five images may be chosen, and prefs record "5" as a string.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes fall straight through to the superclass.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            // A null list means the picker returned nothing under "image_uris", so the user gets a
            // toast and the resize chain does not start.
            if (CommonUtilities.image_uris != null) {
                showProgress();
                new ResizeAsyncProgress().execute();
            } else {
                Toast.makeText(CategoryActivity.this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Index into CommonUtilities.image_uris of the next image to resize; it starts at zero with
     * the activity and is only ever incremented in onPostExecute.
     */
    int counter = 0;

    /**
     * Resizes a single image per run and appends it to CommonUtilities.bitmapArrayList;
     * onPostExecute starts a new task for the next index, so images are handled strictly in order
     * and never two at once.
     */
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap = null;
        int DisplayHeight, DisplayWidth;

        public ResizeAsyncProgress() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the display size on the UI thread before the work starts, so doInBackground
            // can use it as the fitting bounds.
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
                // Decodes the file at the URI's path with ARGB_8888, passing the display size to
                // decodeSampledFile; the two fit steps below then cap the result to that size.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Portrait images are fitted to height first, others to width first, each keeping
                // the aspect ratio. For example, on a 1080x1920 display a 1500x3000 image becomes
                // 960x1920 (1500*1920/3000), and its width then already fits. A 3000x1500 image
                // becomes 1080x540 (1500*1080/3000). The division is integer, so fractions are
                // dropped.
                if (bitmap.getHeight() > bitmap.getWidth()) {


                    if (bitmap.getHeight() > DisplayHeight) {
                        int imageWidth = bitmap.getWidth();
                        int width = imageWidth * DisplayHeight / bitmap.getHeight();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, width, DisplayHeight);
                    }


                    // The second check covers images still too wide after the height fit, such as
                    // a 1500x2000 image on a 1080x1920 display.
                    if (bitmap.getWidth() > DisplayWidth) {
                        int imageHeight = bitmap.getHeight();
                        int height = imageHeight * DisplayWidth / bitmap.getWidth();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, height);
                    }
                } else {
                    if (bitmap.getWidth() > DisplayWidth) {
                        int imageHeight = bitmap.getHeight();
                        int height = imageHeight * DisplayWidth / bitmap.getWidth();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, height);
                    }

                    if (bitmap.getHeight() > DisplayHeight) {
                        int imageWidth = bitmap.getWidth();
                        int width = imageWidth * DisplayHeight / bitmap.getHeight();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, width, DisplayHeight);
                    }

                }

                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            counter++;
            // With three images picked, counter runs 1, 2, 3; the third task ends the chain and
            // opens the collage editor.
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // This screen is finished and the editor is started before the dialog is
                // dismissed; the editor reads the bitmaps collected in
                // CommonUtilities.bitmapArrayList.
                finish();
                startActivity(new Intent(CategoryActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }

}
