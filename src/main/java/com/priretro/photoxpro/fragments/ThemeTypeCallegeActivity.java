/*
 * Lists collage themes in tabs, one tab per distinct number of photo slots, and routes the user to
 * the app's other screens from a navigation drawer. On create, a background task reads the themes
 * from the database and sorts them into the static holder buckets by mask count. It then builds
 * one GlobalFragment page per count and hands the adapter to the ViewPager on the main thread. A
 * banner is requested at that point: Facebook first, with AdMob as the fallback. The grid drawer
 * item opens the image picker; the chosen images are decoded one per chained task into
 * CommonUtilities.bitmapArrayList before NewCollageActivity opens.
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
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.GalleryView;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PipMasterBean;

import java.util.ArrayList;
import java.util.Collections;


public class ThemeTypeCallegeActivity  extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Screen size in pixels read in onCreate; the resize task keeps its own copies with the same
     * names, read again in its onPreExecute.
     */
    int DisplayHeight, DisplayWidth;
    Toolbar toolbar;
    /**
     * Public and static, so the drawer is shared by every instance of this activity; onBackPressed
     * checks it for null before use.
     */
    public static DrawerLayout drawer;
    private static SmartTabLayout viewPagerTab;
    private static ViewPager viewPager;
    private static FragmentPagerItemAdapter adapter;

    /**
     * Themes grouped by mask count: index n holds themes with exactly n masks. It is rebuilt from
     * scratch each time LoadDataFromDatabase runs and is public static, so it outlives this
     * instance.
     */
    public static ArrayList<holderTemp> holder;
    /**
     * Index into CommonUtilities.image_uris of the next image to decode. Only
     * ResizeAsyncProgress.onPostExecute advances it, and it starts at 0 for each new activity
     * instance.
     */
    int counter = 0;
    FrameLayout LL_Progress;
    LinearLayout linearLayout;

    FragmentPagerItems pages;
    static AppCompatActivity activity;
    static DatabaseAdapter databaseAdapter;
    static AppPrefs appPrefs;

    /**
     * Request code that onActivityResult matches, to pick out results coming back from
     * ImagePickerActivity.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_collage_theme);
        // One try covers the whole setup, so an exception at any step skips every later step,
        // including the appPrefs and activity assignments.
        try {
            databaseAdapter = new DatabaseAdapter(ThemeTypeCallegeActivity.this);
            ToolbarDrawer();
            LL_Progress = (FrameLayout) findViewById(R.id.LL_Progress);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            final ViewGroup root = (ViewGroup) findViewById(R.id.tab);
            final LayoutInflater inflater = LayoutInflater.from(this);
            root.addView(inflater.inflate(R.layout.demo_distribute_evenly, root, false));
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();
            DisplayWidth = display.getWidth();
            // Started only after LL_Progress and linearLayout are found, because the task's
            // onPreExecute runs at once on this thread and changes their visibility.
            new LoadDataFromDatabase().execute();

            // The Facebook SDK is initialised here, before any banner request; AddContainer runs
            // only when the database task finishes.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            new AddOptimization(this);
            AddOptimization.loadADAudiounce();
            appPrefs = new AppPrefs(this);
            // Static reference to this instance; a later instance replaces it.
            activity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Facebook banner, 50dp high, for the BG_BANNER_ON_HOME placement; onError below switches
        // to AdMob.
        final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob banner when the Facebook banner fails
                if (ad.getPlacementId().equals(CommonUtilities.BG_BANNER_ON_HOME + "")) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ThemeTypeCallegeActivity.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                        adRequestBuilder.addTestDevice(CommonUtilities.TestDeviceID); // test mode for admob

                    AdRequest adRequest = adRequestBuilder.build();
                    adView.loadAd(adRequest);
                    // The AdMob view is put into the container only once it has loaded, and
                    // removeAllViews first makes sure it is the only child.
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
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
                // On success the Facebook banner is added without clearing the container first.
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

    /**
     * Sets the toolbar as the action bar, links it to the drawer with a toggle, and makes this
     * activity the handler for drawer item clicks.
     */
    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("All Collage Theme");

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // syncState makes the toolbar icon match the drawer's current open or closed state.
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
                // HomeActivity.activity is a static field. The old home instance is finished
                // before a fresh one starts, and then this activity finishes too.
                HomeActivity.activity.finish();
                Intent in = new Intent(ThemeTypeCallegeActivity.this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(in);
                finish();
                break;
            case R.id.nav_category:
                Intent category = new Intent(ThemeTypeCallegeActivity.this, CategoryActivity.class);
                category.putExtra("Title", "Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(category);
                break;
            case R.id.nav_Top_Fifty:
                Intent topCollection = new Intent(ThemeTypeCallegeActivity.this, TopCollectionActivity.class);
                topCollection.putExtra("Title", "Top 50");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(topCollection);
                break;
            case R.id.nav_Gallery:
                Intent galleryView = new Intent(ThemeTypeCallegeActivity.this, GalleryView.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(galleryView);
                break;
            case R.id.nav_pip:
                Intent themeTypeActivity = new Intent(ThemeTypeCallegeActivity.this, ThemeTypeActivity.class);
                themeTypeActivity.putExtra("ThemeType", "PhotoXPro");
                themeTypeActivity.putExtra("Title", "PIP");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(themeTypeActivity);
                break;
            case R.id.nav_Collage:
                // Collage finishes this activity and starts a new copy of it, so the tabs are
                // loaded again from the database.
                finish();
                Intent collage = new Intent(ThemeTypeCallegeActivity.this, ThemeTypeCallegeActivity.class);
                collage.putExtra("ThemeType", "Collage");
                collage.putExtra("Title", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(collage);
                break;
            case R.id.nav_grid:
                // A fresh Config goes to getImages, which sets its selection limits.
                Config config = new Config();
                getImages(config);
                break;
            case R.id.nav_PhotoFrame:
                Intent photoFrameActivity = new Intent(ThemeTypeCallegeActivity.this, PhotoFrameActivity.class);
                photoFrameActivity.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(photoFrameActivity);
                break;
            case R.id.nav_MagicEffect:
                Intent magicEffectPreviewFragment = new Intent(ThemeTypeCallegeActivity.this, MagicEffectPreviewFragment.class);
                magicEffectPreviewFragment.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(magicEffectPreviewFragment);
                break;
            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(ThemeTypeCallegeActivity.this);
                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(ThemeTypeCallegeActivity.this);
                break;
        }
        // The drawer closes for every item, including those with no case above.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a closed drawer lets the activity handle back as
        // usual.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A single static dialog reference; each showProgress call replaces it with a new dialog.
     */
    public static ProgressDialog dia;

    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        // The dialog cannot be cancelled by back or by touching outside, so it stays up until
        // dismissProgress is called.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        // Relies on showProgress having run first, so that dia is set.
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    public void getImages(Config config) {
        // The picker gets this Config before its selection limits are set on the next lines.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Any URIs from an earlier pick go to the picker as the image_uris extra.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        // The user must pick between one and five images, and "5" is stored as the current image
        // count in preferences.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for our request code are handled here; every result still goes on to
        // super afterwards.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                // The picker's result replaces the shared URI list that the resize tasks index
                // with counter.
                CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
                // The dialog is shown before the null check, so the null branch dismisses it right
                // away.
                showProgress();
                if (CommonUtilities.image_uris != null) {
                    new ResizeAsyncProgress().execute();
                } else {
                    dismissProgress();
                    Toast.makeText(ThemeTypeCallegeActivity.this, "No Image Selected!", Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Decodes and scales the selected images one at a time, then opens the collage editor
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {
        /**
         * Result of decoding and scaling the current image; it is appended to the shared list at
         * the end of doInBackground.
         */
        Bitmap bitmap = null;

        public ResizeAsyncProgress() {
            super();
        }

        int DisplayHeight, DisplayWidth;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The display size is read on the main thread before doInBackground starts.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();
            DisplayWidth = display.getWidth();
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // counter is read here and only changed in onPostExecute on the main thread. Each
                // task starts only after the previous one has finished, so there is no overlap.
                Log.e("Counter ", counter + "");
                // Read the each Uri as Bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The file is decoded at a sample size chosen for the display size, in ARGB_8888,
                // and then fitted inside the display below.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Portrait case: the height is fitted first, then the width, keeping the aspect
                // ratio. For example, a decoded 3000x4000 image on a 1080x1920 display becomes
                // 1440x1920 (3000*1920/4000). Since 1440 > 1080, it becomes 1080x1440
                // (1920*1080/1440).
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    //Image Height Large
                    if (bitmap.getHeight() > DisplayHeight) {
                        // Multiplying before dividing keeps integer precision, and the result is
                        // truncated.
                        int updatedImageWidth = (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, updatedImageWidth, DisplayHeight);
                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        int updatedImageHeight = (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, updatedImageHeight);
                    }
                } else {
                    //Image Width Large
                    if (bitmap.getWidth() > DisplayWidth) {
                        int updatedImageHeight = (bitmap.getHeight() * DisplayWidth) / bitmap.getWidth();

                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth, updatedImageHeight);
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        int updatedImageWidth = (bitmap.getWidth() * DisplayHeight) / bitmap.getHeight();
                        bitmap = CommonUtilities.scaleBitmap(bitmap, updatedImageWidth, DisplayHeight);
                    }
                }
                // Bitmaps are appended in selection order, because the tasks run one after
                // another.
                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                // If one image fails, it is logged and not added; onPostExecute still advances
                // counter, so the remaining images are still processed.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Moves to the next URI and chains a new task until every selected URI has been tried.
            counter++;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // This activity is finished before the collage editor starts, and the dialog is
                // dismissed last.
                finish();
                startActivity(new Intent(ThemeTypeCallegeActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }

    /**
     * Builds the theme buckets and tab pages off the main thread, then attaches them to the pager
     * in onPostExecute. A progress view is shown in place of the content while it runs.
     */
    private class LoadDataFromDatabase extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LL_Progress.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // pages and adapter are fields so that onPostExecute can read what this background
                // step built.
                pages = new FragmentPagerItems(ThemeTypeCallegeActivity.this);
                ArrayList<PipMasterBean> adapterArrayList = new ArrayList<PipMasterBean>();
                // One bucket per image count, indexed by the number of masks in a theme
                holder = new ArrayList<holderTemp>();
                // Twenty-one buckets, indices 0 to 20, so a theme's mask count must lie in that
                // range to be stored. A count outside it throws, and the exception lands in the
                // catch below.
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                holder.add(new holderTemp());
                adapterArrayList.addAll(databaseAdapter.getThemesByNoOfImages());
                Log.e("Size ", " " + adapterArrayList.size());
                // The distinct mask counts in first-seen order; the contains check drops
                // duplicates, so each count gives one tab.
                ArrayList<Integer> Pages = new ArrayList<>();
                for (int position = 0; position < adapterArrayList.size(); position++) {
                    if (!Pages.contains(adapterArrayList.get(position).getArListPipMaskBean().size())) {
                        Log.e("Page No", adapterArrayList.get(position).getArListPipMaskBean().size() + "");
                        Pages.add(adapterArrayList.get(position).getArListPipMaskBean().size());
                    }
                    // Each theme goes into the bucket for its mask count; a theme with 3 masks,
                    // for example, goes into holder.get(3).
                    holder.get(adapterArrayList.get(position).getArListPipMaskBean().size()).adapterArrayList.add(adapterArrayList.get(position));
                }
                // Sorting makes the tabs ascend: counts seen as 4, 2, 3 give tabs "Frame 2",
                // "Frame 3", "Frame 4".
                Collections.sort(Pages);
                for (int i = 0; i < Pages.size(); i++) {
                    Bundle bundle = new Bundle();
                    // Each page gets its mask count as a string under the "Position" key, the same
                    // number that indexes holder.
                    bundle.putString("Position", Pages.get(i) + "");
                    pages.add(FragmentPagerItem.of("Frame " + Pages.get(i), GlobalFragment.class, bundle));
                }
                adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The banner is requested only after the themes have loaded.
                AddContainer();
                LL_Progress.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // The adapter is set before setViewPager, so the tab strip is built from the pages
                // that now exist.
                viewPager.setAdapter(adapter);
                viewPagerTab.setViewPager(viewPager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the list of themes for one mask count, as one entry in holder.
     */
    class holderTemp {
        public ArrayList<PipMasterBean> adapterArrayList = new ArrayList<>();

        public holderTemp() {
        }
    }
}
