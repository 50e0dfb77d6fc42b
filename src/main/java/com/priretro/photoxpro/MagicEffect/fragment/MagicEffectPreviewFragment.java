/*
 * Lists the magic-effect frames read from the database and offers a navigation drawer to the app's
 * other screens. The frames go into the shared static list in CommonUtilities, and the
 * RecyclerView adapter reads that same list. The drawer's grid item opens the image picker for one
 * to five images. When the picker returns, a progress dialog is shown and a chain of AsyncTasks
 * decodes and downsizes one image per task, using counter as the index. Each result is added to
 * the shared bitmap list, and after the last image the collage screen opens and the dialog is
 * dismissed.
 */
package com.priretro.photoxpro.MagicEffect.fragment;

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
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.priretro.photoxpro.Callege.ImagePicker.Config;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.MagicEffect.adapter.GridMainAdapter;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.GalleryView;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.fragments.CategoryActivity;
import com.priretro.photoxpro.fragments.ThemeTypeActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;
import com.priretro.photoxpro.fragments.TopCollectionActivity;

public class MagicEffectPreviewFragment extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Index into CommonUtilities.image_uris of the next image to decode; only onPostExecute
     * advances it.
     */
    int counter = 0;
    /**
     * Static, so dismissProgress acts on whichever dialog showProgress created last, even from a
     * task started by an earlier instance.
     */
    public static ProgressDialog dia;
    /**
     * Static and possibly null, because ToolbarDrawer swallows its exceptions; onBackPressed
     * checks for null before using it.
     */
    public static DrawerLayout drawer;
    String themeType;
    Toolbar toolbar;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_main);
        try {

            // The "Title" extra sets both the window title and themeType; if the extras are
            // missing, the exception is caught and the rest of this block is skipped.
            setTitle(getIntent().getExtras().get("Title").toString());
            themeType = getIntent().getStringExtra("Title");
            databaseAdapter = new DatabaseAdapter(this);
            // Clearing before addAll makes reopening the screen replace the shared list rather
            // than append duplicate rows; the adapter built in SimilerTheme holds this same list
            // instance.
            CommonUtilities.MagicEffectadapterArrayList.clear();
            CommonUtilities.MagicEffectadapterArrayList.addAll(databaseAdapter.getAllMagicFrame());
            appPrefs = new AppPrefs(this);

            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            new AddOptimization(this);
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try above, so the list and drawer are still set up when that setup
        // fails partway.
        SimilerTheme();
        ToolbarDrawer();
    }

    private void SimilerTheme() {
        try {

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mainPip);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            GridMainAdapter photoFrameAdapter = new GridMainAdapter(this, CommonUtilities.MagicEffectadapterArrayList);
            recyclerView.setAdapter(photoFrameAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            System.gc();
            super.onBackPressed();
        }
    }

    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // With themeType "Magic Effect" the toolbar reads "All Magic Effect Theme".
            toolbar.setTitle("All " + themeType + " Theme");
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                // Finishes the running home screen through its static reference before starting a
                // new one, then finishes this screen too.
                HomeActivity.activity.finish();
                Intent intent = new Intent(this, HomeActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                finish();
                break;

            case R.id.nav_category:
                Intent intentt = new Intent(this, CategoryActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intentt);
                break;

            case R.id.nav_Top_Fifty:
                Intent tope = new Intent(this, TopCollectionActivity.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(tope);
                break;

            case R.id.nav_Gallery:
                Intent galloey = new Intent(this, GalleryView.class);
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(galloey);
                break;

            case R.id.nav_pip:
                Intent PIP = new Intent(this, ThemeTypeActivity.class);
                PIP.putExtra("ThemeType", "PhotoXPro");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(PIP);
                break;

            case R.id.nav_Collage:
                Intent Collage = new Intent(this, ThemeTypeCallegeActivity.class);
                Collage.putExtra("ThemeType", "Collage");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(Collage);
                break;

            case R.id.nav_grid:
                // The grid item does not open a screen directly; it goes through the picker and
                // the resize chain below.
                getImages(new Config());
                break;

            case R.id.nav_PhotoFrame:
                Intent PhotoFrame = new Intent(this, PhotoFrameActivity.class);
                PhotoFrame.putExtra("Title", "PhotoFrame");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(PhotoFrame);
                break;

            case R.id.nav_MagicEffect:
                // The screen restarts itself with a fresh intent.
                finish();
                Intent MagicEffect = new Intent(this, MagicEffectPreviewFragment.class);
                MagicEffect.putExtra("Title", "Magic Effect");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(MagicEffect);
                break;

            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(this);
                break;

            case R.id.nav_moreApp:
                CommonUtilities.moreApps(this);
                break;
        }

        // Reached for every item, including those that already called finish.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it stays up until the resize
     * chain calls dismissProgress.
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
     * Expects showProgress to have run first, since it reads the static dia without a null check.
     */
    public void dismissProgress() {
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    public void getImages(Config config) {
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // A previous selection is passed to the picker under the same "image_uris" key that
        // onActivityResult reads back.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        // Selection is bounded to between one and five images, and the preference stores "5" as
        // the current image count.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes skip this block, but super is still called for
        // every result.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // Replaces the shared URI list that each ResizeAsyncProgress task reads by index.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");

            // The dialog is shown only when URIs came back; a task chain then dismisses it.
            if (CommonUtilities.image_uris != null) {
                showProgress();
                new ResizeAsyncProgress().execute();
            } else {
                Toast.makeText(this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Decodes and downsizes the picked images one at a time, then opens the collage screen
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {
        /**
         * Holds only the image this task is decoding; each task in the chain is a new instance.
         */
        Bitmap bitmap = null;
        int DisplayHeight, DisplayWidth;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display size is read on the UI thread before doInBackground runs and is used as the
            // upper bound for both decoding and scaling.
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
                // Decodes the URI at position counter, using the display width and height as the
                // target size for sampling.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);
                // Portrait images are fitted by height first and then by width. On a 1080x1920
                // display, a 1500x3000 bitmap scales to 1500*1920/3000 = 960 wide by 1920 high,
                // and 960 already fits the width. Integer division keeps the aspect ratio to
                // within a pixel.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * DisplayHeight / bitmap.getHeight(), DisplayHeight, false);
                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, bitmap.getHeight() * DisplayWidth / bitmap.getWidth(), false);
                    }

                } else {
                    // Landscape and square images are fitted by width first: 4000x3000 on a
                    // 1080x1920 display becomes 1080 by 3000*1080/4000 = 810, and then no height
                    // step is needed.
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, bitmap.getHeight() * DisplayWidth / bitmap.getWidth(), false);
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * DisplayHeight / bitmap.getHeight(), DisplayHeight, false);
                    }

                }
                // Bitmaps are appended in pick order. If decoding throws, that image is left out
                // but the chain still continues from onPostExecute.
                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The counter is advanced on the UI thread, and the next task starts only after this
            // one finishes, so only one image is decoded at a time.
            counter++;
            // With three URIs, tasks run for indexes 0, 1 and 2; after the third, counter is 3,
            // which is not less than the size, so the collage screen opens.
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // This screen is closed before the collage screen starts, so back from the collage
                // does not return here.
                finish();
                startActivity(new Intent(MagicEffectPreviewFragment.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // Dismissal comes last, after the new screen has been started, through the static
                // dia that showProgress set.
                dismissProgress();

            }
        }
    }

}
