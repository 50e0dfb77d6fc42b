/*
 * Shows the themes of the category named by the "CID" extra in one three-column grid, and a
 * shuffled grid of priority themes from the database below it, under a toolbar titled by the
 * "CName" extra. A Facebook banner loads at the bottom and is replaced by an AdMob banner if the
 * Facebook ad errors. The drawer menu opens other screens, and its grid item opens an image picker
 * for one to five images. The picked images are resized by a chain of AsyncTasks that share the
 * counter field and the static lists in CommonUtilities, and the last task closes this screen and
 * opens the collage editor.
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
import com.facebook.ads.AdSettings;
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
import java.util.Collections;

public class CategoryWiseThemesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{


    /**
     * Static so every instance shares the last drawer set by ToolbarDrawer; onBackPressed checks
     * it for null, but onNavigationItemSelected uses it directly.
     */
    public static DrawerLayout drawer;
    Toolbar toolbar;
    /**
     * Static dialog created by showProgress; dismissProgress reads it without a null check, so it
     * must only run after showProgress.
     */
    public static ProgressDialog dia;
    String PipCID, CName;
    /**
     * Both grids assign this field and homeSubAdapter, so after onCreate they hold the "also like"
     * grid's manager and adapter, not the category grid's.
     */
    GridLayoutManager linearLayoutManager;
    HomeSubAdapter homeSubAdapter;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    ArrayList<PipMasterBean> adapterArrayList;
    ArrayList<PipMasterBean> alsolikeAraArrayList;
    /**
     * Request code that onActivityResult matches to tell picker results from any other result.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Index into CommonUtilities.image_uris of the next image to resize; each task reads it in the
     * background and onPostExecute advances it on the UI thread.
     */
    int counter =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_wise_themes);
        try {
            PipCID = getIntent().getStringExtra("CID");
            CName = getIntent().getStringExtra("CName");

            appPrefs = new AppPrefs(CategoryWiseThemesActivity.this);
            databaseAdapter = new DatabaseAdapter(this);
            adapterArrayList = new ArrayList<>();
            alsolikeAraArrayList = new ArrayList<>();
            // Rows for the category id from the "CID" extra; the second list holds priority rows
            // from every category and is shuffled later.
            adapterArrayList.addAll(databaseAdapter.getPipByCategory(PipCID));
            alsolikeAraArrayList.addAll(databaseAdapter.getPipByCategoryPriority());
            // Any exception in this block is only printed, so the grids below are still built from
            // whatever the lists hold by then.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            //Facebook Audience Network ads
            new AddOptimization(CategoryWiseThemesActivity.this);
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists must be filled before these grids are built, and ToolbarDrawer sets the drawer
        // that onBackPressed and the menu handler use.
        SimilerTheme();
        AlsoLikeTheme();
        ToolbarDrawer();
        AddContainer();
    }

    /**
     * Wraps the banner set-up so a failure there is printed and does not end onCreate.
     */
    private void AddContainer() {
        try {
            BannerAdd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void BannerAdd() {
        final RelativeLayout RL_BannerAd;
        RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        // A 50-pixel-high Facebook banner; its listener fills RL_BannerAd once the asynchronous
        // load started at the end of this method succeeds or fails.
        final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob banner when the Facebook banner fails
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(CategoryWiseThemesActivity.this);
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
                                // Empties the container first so only the AdMob banner is left in
                                // it.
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
                // The Facebook banner is added without clearing, since on this path the container
                // has had nothing added to it before.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Returns at once; the listener methods above run later, when the load ends.
        adView.loadAd();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is shut.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the upper grid with the chosen category's themes.
     */
    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            linearLayoutManager = new GridLayoutManager(CategoryWiseThemesActivity.this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new HomeSubAdapter(CategoryWiseThemesActivity.this, adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AlsoLikeTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.also_like_theme_recyclerView);
            linearLayoutManager = new GridLayoutManager(CategoryWiseThemesActivity.this, 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // Shuffles the list in place, so the suggested themes come in a new order each time
            // the screen is created.
            Collections.shuffle(alsolikeAraArrayList);
            homeSubAdapter = new HomeSubAdapter(CategoryWiseThemesActivity.this, alsolikeAraArrayList);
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

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle both opens the drawer from the toolbar icon and keeps the icon in step
            // with the drawer; syncState sets its first state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each screen item starts a new activity without finishing this one; whatever the item, the
     * drawer is closed and true is returned so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                intent = new Intent(CategoryWiseThemesActivity.this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_category:
                intent = new Intent(CategoryWiseThemesActivity.this, CategoryActivity.class);
                intent.putExtra("Title", "Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Top_Fifty:
                intent = new Intent(CategoryWiseThemesActivity.this, TopCollectionActivity.class);
                intent.putExtra("Title", "Top 50");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Gallery:
                intent = new Intent(CategoryWiseThemesActivity.this, GalleryView.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_pip:
                intent = new Intent(CategoryWiseThemesActivity.this, ThemeTypeActivity.class);
                intent.putExtra("Title", "PIP");
                intent.putExtra("ThemeType", "PhotoXPro");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Collage:
                intent = new Intent(CategoryWiseThemesActivity.this, ThemeTypeCallegeActivity.class);
                intent.putExtra("ThemeType", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_grid:
                // Opens the image picker instead of a screen; the result comes back in
                // onActivityResult.
                getImages(new Config());
                break;
            case R.id.nav_PhotoFrame:
                intent = new Intent(CategoryWiseThemesActivity.this, PhotoFrameActivity.class);
                intent.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_MagicEffect:
                intent = new Intent(CategoryWiseThemesActivity.this, MagicEffectPreviewFragment.class);
                intent.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_rate_us:
                // Rating and more-apps both stay on this screen and only call shared helpers.
                CommonUtilities.ratingDialog(CategoryWiseThemesActivity.this);
                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(CategoryWiseThemesActivity.this);
                break;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Neither the back key nor an outside touch can cancel the dialog, so it stays up for the
     * whole resize chain until the last task dismisses it.
     */
    public void showProgress() {
        dia = new ProgressDialog(CategoryWiseThemesActivity.this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    /**
     * Starts the picker with the given config, adds any earlier selection held in
     * CommonUtilities.image_uris as the "image_uris" extra, sets the selection range to one
     * through five and saves "5" as the current image count.
     */
    public void getImages(Config config) {
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(CategoryWiseThemesActivity.this, ImagePickerActivity.class);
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
        // Results for other request codes, or cancelled picks, do nothing here but still reach the
        // super call.
        if (resultCode == Activity.RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // Replaces the shared selection that the resize tasks index with counter.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            // The dialog is shown only when images came back. If none did, only a toast is shown.
            if (CommonUtilities.image_uris != null) {
                showProgress();
                new ResizeAsyncProgress().execute();
            } else {
                Toast.makeText(CategoryWiseThemesActivity.this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Scales the selected images one at a time to fit the display, then opens the collage editor
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap = null;
        int DisplayHeight;
        int DisplayWidth;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The display size is read on the UI thread before the background step, which uses it
            // as the bound for every image.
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
                // Decodes subsampled, but never below the size that fits the display. A null
                // result, such as an unreadable path, makes getHeight throw; that image is skipped
                // and the chain still moves on.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Aspect ratio is kept and integer division truncates; tall images are bounded by
                // height first. Example on a 1080x1920 display: 1000x2000 becomes 960x1920
                // (1000*1920/2000), and 960 fits the width, so nothing more changes.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight(), DisplayHeight);
                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth());
                    }
                } else {
                    // Wide or square images are bounded by width first. Example on 1080x1920:
                    // 3000x2000 becomes 1080x720 (2000*1080/3000), which already fits the height.
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth());
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight(), DisplayHeight);
                    }
                }

                // Appended in selection order to the shared bitmap list that the collage editor is
                // opened after; nothing here clears it first.
                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only one task runs at a time because the next one starts here, after this one's
            // result. With three images, counter goes 1 and 2 and starts two more tasks, then
            // reaches 3 and leaves the chain.
            counter += 1;

            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // This screen closes before the collage editor opens, and the dialog is dismissed
                // last.
                finish();
                startActivity(new Intent(CategoryWiseThemesActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }

        }
    }
}
