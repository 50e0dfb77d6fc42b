/*
 * Shows the photo frame categories in a vertical list with a navigation drawer, and runs a
 * multi-image pick that ends in the collage screen. onCreate sets up the title, ad and event SDKs,
 * the list and the drawer. Drawer items start other screens or, for the grid item, open the image
 * picker with a one-to-five selection. When the picker returns, the chosen URIs go to a shared
 * static list. A chain of ResizeAsyncProgress tasks then decodes and scales them one per task into
 * CommonUtilities.bitmapArrayList, and finally starts NewCollageActivity. A static progress dialog
 * stays up for the whole chain.
 */
package com.priretro.photoxpro.PhotoFrame.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.priretro.photoxpro.Callege.ImagePicker.Config;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectPreviewFragment;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.PhotoFrame.adapter.PhotoFrameAdapter;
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

public class PhotoFrameActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for the image picker; onActivityResult handles only results that carry this
     * code.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Static so that onBackPressed and onNavigationItemSelected reach the drawer set in
     * ToolbarDrawer. It stays null if that setup threw, which onBackPressed checks for.
     */
    public static DrawerLayout drawer;
    Toolbar toolbar;
    String themeType;
    /**
     * Shared dialog created by showProgress. dismissProgress assumes it exists, so showProgress
     * must run before it.
     */
    public static ProgressDialog dia;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure the activity closes itself instead of staying in the back stack.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_frame1);

        try {
            // A missing "Title" extra throws here, before any later line in this block runs. The
            // database adapter, prefs and SDK setup are then all skipped, and themeType stays
            // null.
            setTitle(getIntent().getExtras().get("Title").toString());
            themeType = getIntent().getStringExtra("Title");
            databaseAdapter = new DatabaseAdapter(this);
            appPrefs = new AppPrefs(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            new AddOptimization(this);
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both run after the try block, so the list and drawer are built even when the setup above
        // failed.
        SimilerTheme();
        ToolbarDrawer();
    }

    /**
     * Index of the next picked image to decode. Each finished task increments it, and it is 0 only
     * when the activity is created.
     */
    int counter = 0;

    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PhotoFrameActivity.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // The adapter reads the shared static list as it stands at creation; an empty list
            // shows no rows.
            PhotoFrameAdapter photoFrameAdapter = new PhotoFrameAdapter(PhotoFrameActivity.this, CommonUtilities.photoFrameadapterArrayList);

            recyclerView.setAdapter(photoFrameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so one back press closes it and a second one leaves the
        // screen.
        if (PhotoFrameActivity.drawer != null && PhotoFrameActivity.drawer.isDrawerOpen(Gravity.START)) {
            PhotoFrameActivity.drawer.closeDrawer(Gravity.START);
        } else {
            System.gc();
            super.onBackPressed();
        }
    }

    private void ToolbarDrawer() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // With Title "PhotoFrame" this reads "All PhotoFrame Theme"; a null themeType gives
            // "All null Theme".
            toolbar.setTitle("All " + themeType + " Theme");
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle follows drawer slides so its toolbar icon matches the drawer, and
            // syncState aligns it with the current open or closed state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                // HomeActivity.activity is a static reference to the home screen. It is finished
                // so that only the new instance started below remains, and this screen closes too.
                HomeActivity.activity.finish();
                Intent intent1 = new Intent(PhotoFrameActivity.this, HomeActivity.class);
                // The transition is set before startActivity here, as in each case below.
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent1);
                finish();
                break;
            case R.id.nav_category:
                Intent intent = new Intent(PhotoFrameActivity.this, CategoryActivity.class);
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
                break;
            case R.id.nav_Top_Fifty:
                Intent intent3 = new Intent(PhotoFrameActivity.this, TopCollectionActivity.class);
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent3);
                break;

            case R.id.nav_Gallery:
                Intent intent2 = new Intent(PhotoFrameActivity.this, GalleryView.class);
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent2);
                break;
            case R.id.nav_pip:
                Intent intent4 = new Intent(PhotoFrameActivity.this, ThemeTypeActivity.class);
                intent4.putExtra("ThemeType", "PhotoXPro");
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent4);

                break;
            case R.id.nav_Collage:
                Intent intent7 = new Intent(PhotoFrameActivity.this, ThemeTypeCallegeActivity.class);
                intent7.putExtra("ThemeType", "Collage");
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent7);

                break;
            case R.id.nav_grid:
                // A fresh Config is used for each pick; getImages sets its selection range.
                Config config = new Config();
                getImages(config);
                break;
            case R.id.nav_PhotoFrame:
                // Replaces this screen with a new instance titled "PhotoFrame", which rebuilds the
                // list and the toolbar title.
                finish();
                Intent intent8 = new Intent(PhotoFrameActivity.this, PhotoFrameActivity.class);
                intent8.putExtra("Title", "PhotoFrame");
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent8);

                break;
            case R.id.nav_MagicEffect:
                Intent intent9 = new Intent(PhotoFrameActivity.this, MagicEffectPreviewFragment.class);
                intent9.putExtra("Title", "Magic Effect");
                PhotoFrameActivity.this.overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent9);

                break;
            case R.id.nav_rate_us:
                CommonUtilities.ratingDialog(PhotoFrameActivity.this);
                break;
            case R.id.nav_moreApp:
                CommonUtilities.moreApps(PhotoFrameActivity.this);
                break;
        }

        // Every item closes the drawer, including those that only show a dialog. Returning true
        // marks the tapped item as selected.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        // Not cancelable by back or by an outside touch, so the dialog stays until dismissProgress
        // runs after the last image.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        if (dia.isShowing())
            dia.dismiss();
    }

    public void getImages(Config config) {
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(PhotoFrameActivity.this, ImagePickerActivity.class);
        // A previous selection is passed to the picker under the same "image_uris" key that its
        // result uses.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        // The user may choose one to five images, and "5" is saved as the current image count.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");

        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes go straight to the superclass.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // The shared list now holds this pick's URIs, and each ResizeAsyncProgress reads it by
            // index.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            // The dialog is shown even when the list is null, and the else branch dismisses it
            // again.
            showProgress();
            if (CommonUtilities.image_uris != null) {
                new ResizeAsyncProgress().execute();
            } else {
                dismissProgress();
                Toast.makeText(PhotoFrameActivity.this, "No Image Selected!", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes and scales the image at index counter and appends it to the shared bitmap list.
     * Then, on the UI thread, it either starts the task for the next index or opens the collage
     * screen.
     */
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {
        int DisplayHeight;
        int DisplayWidth;
        Bitmap bitmap = null;

        public ResizeAsyncProgress() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The display size is read on the UI thread before doInBackground uses it as the bound
            // for decoding and scaling.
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
                // The image is sampled down while it still covers the display, then scaled. If
                // decoding fails, bitmap is null and the image is skipped by the catch below.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);

                // Portrait images are fitted to the height first, then the width; other images the
                // reverse. Each step keeps the aspect ratio with integer division. For example, a
                // 1500x3000 image on a 1080x1920 display becomes 960x1920 and needs no width step,
                // while a 3000x1500 image becomes 1080x540.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight
                                / bitmap.getHeight()), DisplayHeight);

                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap,
                                DisplayWidth, (bitmap.getHeight() * DisplayWidth
                                        / bitmap.getWidth()));
                    }
                } else {
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap,
                                DisplayWidth, (bitmap.getHeight() * DisplayWidth
                                        / bitmap.getWidth()));
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, (bitmap.getWidth() * DisplayHeight
                                / bitmap.getHeight()), DisplayHeight);
                    }
                }
                // Bitmaps are appended in pick order, because the tasks run one at a time.
                CommonUtilities.bitmapArrayList.add(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With three URIs, tasks run for indices 0, 1 and 2. After the third, counter is 3,
            // which is not below the size, so the collage screen opens.
            counter++;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // This screen is finished and the collage screen started before the dialog is
                // dismissed, so the dialog stays up until the switch.
                finish();
                startActivity(new Intent(PhotoFrameActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }

}
