/*
 * Runs the app's home screen: it builds the toolbar, navigation drawer, search bar, a banner pager
 * and several lists, and routes drawer items and taps to the other screens. The lists read shared
 * static data in CommonUtilities, DatabaseAdapter and Common, and one of them waits on a
 * self-repeating two-second check before it appears. Back presses show a rating prompt, an exit
 * screen or a normal exit, depending on a stored preference and on whether any Common app list has
 * entries. The grid entry opens an image picker. Each returned image is then resized in its own
 * background task, one task after another, tracked by the counter field, before the collage editor
 * opens. onCreate has to build the toolbar before the drawer, because the drawer toggle is only
 * made when a toolbar exists, and onPostCreate relies on that toggle.
 */
package com.priretro.photoxpro.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lapism.searchview.SearchAdapter;
import com.lapism.searchview.SearchHistoryTable;
import com.lapism.searchview.SearchItem;
import com.lapism.searchview.SearchView;
import com.priretro.photoxpro.Callege.ImagePicker.Config;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectPreviewFragment;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import me.relex.circleindicator.CircleIndicator;
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameActivity;
import com.priretro.photoxpro.PhotoFrame.adapter.PhotoFrameAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.adapter.HomeFragmentAdapter;
import com.priretro.photoxpro.adapter.HomeSubAdapter;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.exit.SettingActivity;
import com.priretro.photoxpro.exit.SettingActivity1;
import com.priretro.photoxpro.exit.adapter.AllAppsAdapter;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.fragments.CategoryActivity;
import com.priretro.photoxpro.fragments.SearchActivity;
import com.priretro.photoxpro.fragments.ThemeTypeActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;
import com.priretro.photoxpro.fragments.TopCollectionActivity;
import com.priretro.photoxpro.pagerUtils.MainPagerAdapter;
import com.priretro.photoxpro.ratting.RatingDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Extra keys that customSearchView reads from the launching intent to set the search view's
     * version, margins, theme and starting query.
     */
    private static final String EXTRA_KEY_VERSION = "version";
    private static final String EXTRA_KEY_VERSION_MARGINS = "version_margins";
    private static final String EXTRA_KEY_THEME = "theme";
    protected static final String EXTRA_KEY_TEXT = "text";
    /**
     * Holds the most recent instance, set in onCreate; click handlers, the polling runnable and
     * getImages start screens through it, so picker results come back to that instance.
     */
    public static AppCompatActivity activity;
    /**
     * Shared progress dialog: showProgress replaces it and dismissProgress reads it, so
     * dismissProgress must only run after showProgress has created it at least once.
     */
    public static ProgressDialog dia;
    /**
     * Request code for the image picker; onActivityResult only handles results that carry this
     * code.
     */
    private static int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Navigation item indexes: getNavItem returns one of these, and any value above
     * NAV_ITEM_INVALID is used as the index of the drawer menu item to mark as checked.
     */
    protected static final int NAV_ITEM_INVALID = -1;
    protected static final int NAV_ITEM_TOOLBAR = 0;
    protected static final int NAV_ITEM_MENU_ITEM = 1;
    protected static final int NAV_ITEM_HISTORY_TOGGLE = 2;
    protected static final int NAV_ITEM_FILTERS = 3;
    /**
     * Static so the drawer toggle and the onPostCreate menu listener can reach the same search
     * view and drawer found in this screen's layout.
     */
    public static SearchView mSearchView = null;
    public static DrawerLayout mDrawerLayout = null;
    ViewPager hollyViewPager;
    HomeFragmentAdapter imageAdapter;
    HomeSubAdapter homeSubAdapter;
    CircleIndicator indicator;
    ProgressDialog progressDialog;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    RelativeLayout RL_TextMore, RL_TextMoreApp;
    LinearLayout LL_BestApp;
    /**
     * Screen size in pixels, taken in onCreate; height sets the banner pager's height in
     * setViewPager.
     */
    int width, height;
    private String TAG = "MainActivity";
    private RecyclerView bookRecycler, best_theme_recyclerView, best_theme_recyclerViewApp, PhotoFrameCategory_recyclerView;
    private SearchHistoryTable mHistoryDatabase;
    protected ActionBarDrawerToggle mActionBarDrawerToggle = null;
    private Toolbar mToolbar = null;
    /**
     * Starts at 5 to match setDefaultRating(5) in showRatingDialog, so submitting without touching
     * the stars counts as a high rating.
     */
    float finalratings = 5.0f;

    /**
     * Index into CommonUtilities.image_uris of the image the next ResizeAsyncProgress task will
     * decode; onPostExecute advances it after each task.
     */
    int counter = 0;

    /**
     * Index of the drawer menu item to check in setNavigationView; returning NAV_ITEM_TOOLBAR (0)
     * checks the first item.
     */
    protected int getNavItem() {
        return NAV_ITEM_TOOLBAR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_fragment);
        activity = HomeActivity.this;

        // Created before setViewPager runs, because that method reads the top list from this
        // adapter.
        databaseAdapter = new DatabaseAdapter(HomeActivity.this);
        appPrefs = new AppPrefs(this);

        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // Order matters: setDrawer only builds the toggle when mToolbar is already set, and
        // setNavigationView closes the drawer that setDrawer looks up.
        setToolbar();
        setViewPager();
        setDrawer();
        setNavigationView();

        // The toggle stays null when the layout lacks a drawer or a toolbar, so the sync is
        // guarded.
        if (null != mActionBarDrawerToggle) {
            mActionBarDrawerToggle.syncState();
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the toggle's own drawer icon; the drawer is opened instead through the search
        // view's menu button set below. This line assumes setDrawer built the toggle.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        // Looks up the search view again and wires up its listeners before the menu click listener
        // is added to it.
        setSearchView();
        mSearchView.setOnMenuClickListener(new SearchView.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    private void perm() {
        // Asks for microphone access only when it is not yet granted and the platform says no
        // rationale needs showing; the request uses code 0.
        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(HomeActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, and nothing else happens on that press.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The rating prompt is shown while the preference is null, "true", empty or a single
            // space; submitting the dialog stores "false", which lets later presses reach the exit
            // logic.
            if (appPrefs.getisRatingDialog() == null ||
                    appPrefs.getisRatingDialog().equalsIgnoreCase("true") ||
                    appPrefs.getisRatingDialog().equalsIgnoreCase("") ||
                    appPrefs.getisRatingDialog().equalsIgnoreCase(" ")) {
                showRatingDialog();

            } else if (Common.allAppsArrayList.size() == 0 &&
                    Common.withBannersArrayList.size() == 0 &&
                    Common.commonAllAppsArrayList.size() == 0 &&
                    Common.withoutBannersArrayList.size() == 0) {
                // With all four Common app lists empty there is nothing to show on exit, so the
                // default back handling runs.
                super.onBackPressed();
            } else {
                // Otherwise the exit screen opens with "Exit Dialog" set to "Exit", and this
                // activity is not finished here.
                Intent i = new Intent(HomeActivity.this, SettingActivity.class);
                i.putExtra("Exit Dialog", "Exit");
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the item; the superclass handles it
        // only if the toggle returns false.
        return mActionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    protected void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only if the layout has one; otherwise mToolbar stays
        // null and setDrawer skips the toggle.
        if (mToolbar != null) {
            mToolbar.setNavigationContentDescription(getResources().getString(R.string.app_name));
            setSupportActionBar(mToolbar);
        }
    }

    protected void setViewPager() {
        FrameLayout LL_ViewPager = (FrameLayout) findViewById(R.id.LL_ViewPager);
        hollyViewPager = (ViewPager) findViewById(R.id.vp_main);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Assigned here so mSearchView is set during onCreate; setSearchView looks it up again in
        // onPostCreate.
        mSearchView = (SearchView) findViewById(R.id.searchView);
        bookRecycler = (RecyclerView) findViewById(R.id.Category_recyclerView);
        best_theme_recyclerView = (RecyclerView) findViewById(R.id.best_theme_recyclerView);
        best_theme_recyclerViewApp = (RecyclerView) findViewById(R.id.best_theme_recyclerViewApp);
        LL_BestApp = (LinearLayout) findViewById(R.id.LL_BestApp);
        PhotoFrameCategory_recyclerView = (RecyclerView) findViewById(R.id.PhotoFrameCategory_recyclerView);
        RL_TextMore = (RelativeLayout) findViewById(R.id.RL_TextMore);
        RL_TextMoreApp = (RelativeLayout) findViewById(R.id.RL_TextMoreApp);
        ImageView imgCategory = (ImageView) findViewById(R.id.imgCategory);

        // Opens the top collection screen titled "Top 50"; any exception while starting it is
        // printed and ignored.
        RL_TextMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(HomeActivity.this, TopCollectionActivity.class);
                    intent.putExtra("Title", "Top 50");
                    overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        RL_TextMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the app list screen only when at least one Common list has entries,
                    // and then finishes home; otherwise the tap does nothing.
                    if (Common.allAppsArrayList.size() != 0 ||
                            Common.withBannersArrayList.size() != 0 ||
                            Common.commonAllAppsArrayList.size() != 0 ||
                            Common.withoutBannersArrayList.size() != 0) {
                        Intent i = new Intent(HomeActivity.activity, SettingActivity1.class);
                        i.putExtra("Exit Dialog", "OnClick");
                        HomeActivity.activity.startActivity(i);
                        HomeActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        HomeActivity.activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, CategoryActivity.class);
                intent.putExtra("Title", "Categories");
                overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                startActivity(intent);
            }
        });
        try {
            // Banner pager height is 27% of screen height in integer math, e.g. 1920 * 27 = 51840,
            // / 100 = 518 pixels.
            int h = ((height * 27) / 100);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
            LL_ViewPager.setLayoutParams(layoutParams);

            MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
            hollyViewPager.setAdapter(adapter);
            // Keeps two pages on each side of the current one alive, so swiping between nearby
            // banners does not rebuild their fragments.
            hollyViewPager.setOffscreenPageLimit(2);
            // The indicator is bound after the adapter is set, so it can read the page count from
            // the pager.
            indicator.setViewPager(hollyViewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        best_theme_recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false));

        ArrayList<PipMasterBean> adapterArrayList = new ArrayList<>();
        // Copies the rows from getTopConnection into a fresh list that the horizontal adapter
        // owns.
        adapterArrayList.addAll(databaseAdapter.getTopConnection());

        homeSubAdapter = new HomeSubAdapter(HomeActivity.this, adapterArrayList);
        best_theme_recyclerView.setAdapter(homeSubAdapter);

        // Starts the check loop that shows the app list once Common.commonAllAppsArrayList has
        // entries.
        AllAppWithoutBanner();

        PhotoFrameCategory_recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
        // Both vertical lists are built from the shared static lists in CommonUtilities, in
        // whatever state those lists are in at this point.
        PhotoFrameAdapter photoFrameAdapter = new PhotoFrameAdapter(HomeActivity.this, CommonUtilities.photoFrameadapterArrayList);
        PhotoFrameCategory_recyclerView.setAdapter(photoFrameAdapter);

        bookRecycler.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
        imageAdapter = new HomeFragmentAdapter(HomeActivity.this, CommonUtilities.pipCategoryBeanArrayList);
        bookRecycler.setAdapter(imageAdapter);

    }

    // Polls every two seconds until the app list is available, then shows it.
    private void AllAppWithoutBanner() {

        // The handler is created on the main thread, so the runnable runs there too and can change
        // views directly.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the list has entries, the section is shown and its layout manager and
                // adapter are set a single time, and no further check is scheduled.
                if (Common.commonAllAppsArrayList.size() > 0) {
                    LL_BestApp.setVisibility(View.VISIBLE);
                    best_theme_recyclerViewApp.setLayoutManager(new LinearLayoutManager(HomeActivity.activity, LinearLayoutManager.HORIZONTAL, false));
                    AllAppsAdapter allAppsAdapter = new AllAppsAdapter(Common.commonAllAppsArrayList, HomeActivity.activity);
                    best_theme_recyclerViewApp.setAdapter(allAppsAdapter);
                } else {
                    LL_BestApp.setVisibility(View.GONE);
                    // Each empty check schedules exactly one more check 2000 ms later.
                    AllAppWithoutBanner();
                }

            }
        }, 2000);
    }

    private void setDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle needs both views; if either is missing, mActionBarDrawerToggle stays null.
        if (null != mDrawerLayout && null != mToolbar) {
            mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open, R.string.close) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Opening the drawer closes an open search, so the two do not cover each
                    // other.
                    if (mSearchView != null) {
                        if (mSearchView.isSearchOpen()) {
                            mSearchView.close(true);
                        }
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
            mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
            // Brings the toggle's icon in line with whether the drawer is currently open.
            mActionBarDrawerToggle.syncState();
        }
    }

    private void setNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (null != navigationView) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // The checks below are separate ifs, but menu ids are distinct, so one item
                    // triggers at most one branch.
                    int id = item.getItemId();
                    if (id == R.id.nav_home) {
                        // Home restarts this screen: the current instance finishes and a new one
                        // starts.
                        finish();
                        Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }
                    if (id == R.id.nav_category) {
                        Intent intent = new Intent(HomeActivity.this, CategoryActivity.class);
                        intent.putExtra("Title", "Categories");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    if (id == R.id.nav_Top_Fifty) {
                        Intent intent = new Intent(HomeActivity.this, TopCollectionActivity.class);
                        intent.putExtra("Title", "Top 50");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    if (id == R.id.nav_Gallery) {
                        Intent intent = new Intent(HomeActivity.this, GalleryView.class);
                        intent.putExtra("Title", "Gallery");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    if (id == R.id.nav_pip) {
                        Intent intent = new Intent(HomeActivity.this, ThemeTypeActivity.class);
                        intent.putExtra("ThemeType", "PhotoXPro");
                        intent.putExtra("Title", "PIP");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    if (id == R.id.nav_Collage) {

                        Intent intent = new Intent(HomeActivity.this, ThemeTypeCallegeActivity.class);
                        intent.putExtra("ThemeType", "Collage");
                        intent.putExtra("Title", "Collage");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    if (id == R.id.nav_grid) {
                        // The grid entry goes through getImages, whose picker result arrives in
                        // onActivityResult.
                        getImages(new Config());
                    }

                    if (id == R.id.nav_PhotoFrame) {

                        Intent intent = new Intent(HomeActivity.this, PhotoFrameActivity.class);
                        intent.putExtra("Title", "PhotoFrame");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    if (id == R.id.nav_MagicEffect) {

                        Intent intent = new Intent(HomeActivity.this, MagicEffectPreviewFragment.class);
                        intent.putExtra("Title", "Magic Effect");
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }
                    if (id == R.id.nav_moreApp) {
                        CommonUtilities.moreApps(HomeActivity.this);

                    }
                    if (id == R.id.nav_rate_us) {
                        CommonUtilities.ratingDialog(HomeActivity.this);

                    }

                    if (id == R.id.nav_privacy) {
                        Intent intent = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
                        startActivity(intent);
                    }

                    // Every selection closes the drawer, and returning true marks the item as the
                    // selected one.
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
            });
            // With getNavItem returning 0, which is above NAV_ITEM_INVALID (-1), the first menu
            // item is checked.
            if (getNavItem() > NAV_ITEM_INVALID) {
                navigationView.getMenu().getItem(getNavItem()).setChecked(true);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On a low-memory callback the screen asks for garbage collection, then replaces itself
        // with a fresh instance.
        System.gc();
        finish();
        Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
        overridePendingTransition(R.anim.modal_in, R.anim.fade_out);
        startActivity(intent);
    }

    protected void setSearchView() {
        // History store; getData adds each submitted or clicked query to it.
        mHistoryDatabase = new SearchHistoryTable(this);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        if (mSearchView != null) {
            mSearchView.setHint(R.string.search);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submitted query goes to getData with position 0, and the search view then
                    // closes.
                    getData(query, 0);
                    mSearchView.close(false);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to the search view's default handling.
                    return false;
                }
            });
            mSearchView.setOnOpenCloseListener(new SearchView.OnOpenCloseListener() {
                @Override
                public boolean onOpen() {
                    return true;
                }

                @Override
                public boolean onClose() {
                    return true;
                }
            });
            // Sets the text the search view uses for its voice option; the voice click listener
            // below does nothing.
            mSearchView.setVoiceText("Set permission on Android 6.0+ !");
            mSearchView.setOnVoiceClickListener(new SearchView.OnVoiceClickListener() {
                @Override
                public void onVoiceClick() {
                }
            });
            // The suggestion list starts empty; the adapter is only given this list here.
            List<SearchItem> suggestionsList = new ArrayList<>();
            SearchAdapter searchAdapter = new SearchAdapter(this, suggestionsList);
            searchAdapter.addOnItemClickListener(new SearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The clicked row's text becomes the query; the row's position is passed on,
                    // but getData does not use it.
                    TextView textView = (TextView) view.findViewById(R.id.textView_item_text);
                    String query = textView.getText().toString();
                    getData(query, position);
                    mSearchView.close(false);
                }
            });
            mSearchView.setAdapter(searchAdapter);
        }
    }

    protected void customSearchView() {
        // Does nothing without extras or a search view; missing int extras read as 0 from the
        // bundle.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (mSearchView != null) {
                mSearchView.setVersion(extras.getInt(EXTRA_KEY_VERSION));
                mSearchView.setVersionMargins(extras.getInt(EXTRA_KEY_VERSION_MARGINS));
                mSearchView.setTheme(extras.getInt(EXTRA_KEY_THEME), true);
                mSearchView.setQuery(extras.getString(EXTRA_KEY_TEXT), false);
            }
        }
    }

    /**
     * Subclasses that override this must call it, so the query is still saved to history and the
     * search screen still opens.
     */
    @CallSuper
    protected void getData(String text, int position) {
        mHistoryDatabase.addItem(new SearchItem(text));
        Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
        intent.putExtra("SearchText", text);
        startActivity(intent);
    }

    public void showProgress() {
        // Each call makes a new dialog and replaces the shared reference; it cannot be cancelled
        // by back or by an outside touch, so it stays up until dismissProgress.
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        // Dismisses only if the current dialog is still showing.
        if (dia.isShowing())
            dia.dismiss();
    }

    public void showRatingDialog() {

        // Starts at 5 stars; the listener records star changes in finalratings and decides what
        // happens on submit.
        RatingDialog mRatingDialog = new RatingDialog(this);
        mRatingDialog.setRatingDialogListener(new RatingDialog.RatingDialogInterFace() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onSubmit(float rating) {
                Log.v("RATELISTERNER", "onSubmit " + rating);
                // Storing "false" stops onBackPressed from showing this prompt again.
                appPrefs.setisRatingDialog("false");
                // finalratings is the rating the dialog opened with, or the stars tapped since.
                if (finalratings >= 4) {
                    // Ratings of 4 or more go on to CommonUtilities.ratingDialog, and lower ones
                    // only show a toast; e.g. tapping 3 stars before submit sets finalratings to
                    // 3, so the toast is shown.
                    CommonUtilities.ratingDialog(HomeActivity.this);
                } else {
                    Toast.makeText(HomeActivity.activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRatingChanged(float rating) {
                Log.v("RATELISTERNER", "onRatingChanged " + rating);
                finalratings = rating;
            }
        });

        mRatingDialog.setDefaultRating(5);
        mRatingDialog.showDialog();

    }

    public void getImages(Config config) {
        // The config is handed to the picker before it starts; the selection limits are then set
        // on the same object.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(HomeActivity.this, ImagePickerActivity.class);
        // Any URIs kept from an earlier pick are passed to the picker.
        if (CommonUtilities.image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", CommonUtilities.image_uris);
        }
        // The picker is set to take between 1 and 5 images, and "5" is stored as the current image
        // count.
        config.setSelectionMin(1);
        config.setSelectionLimit(5);
        appPrefs.setcurrentNoOfImages("5");
        // Started through the static activity reference, so the result comes back to the latest
        // home instance's onActivityResult.
        HomeActivity.activity.startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picker's request code is handled; every result is still
        // passed to the superclass below.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // Replaces the shared URI list; without a list only a toast is shown and no resizing
            // starts.
            CommonUtilities.image_uris = data.getParcelableArrayListExtra("image_uris");
            if (CommonUtilities.image_uris != null) {
                // The dialog is shown before the first task; the last task in the chain dismisses
                // it.
                showProgress();
                new ResizeAsyncProgress().execute();
            }else {
                Toast.makeText(this,"No Image Selected!",Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Scales the selected images one by one to fit the display, then opens the collage editor.
    class ResizeAsyncProgress extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the image decoded and scaled by this task; a new task is made for each image.
         */
        Bitmap bitmap = null;
        int DisplayHeight, DisplayWidth;

        public ResizeAsyncProgress() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The display size is read in onPreExecute, on the main thread, and used later by
            // doInBackground.
            Display display = HomeActivity.this.getWindowManager().getDefaultDisplay();
            DisplayHeight = display.getHeight();
            DisplayWidth = display.getWidth();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The current counter picks which selected image this task processes.
                Log.e("Counter ", "" + counter);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // ARGB_8888 keeps four bytes per pixel, so a large photo is first sampled down
                // while it still covers the display, then the scaling below fits it.
                bitmap = CommonUtilities.decodeSampledFile(CommonUtilities.image_uris.get(counter).getEncodedPath(), options, DisplayWidth, DisplayHeight);


                // Portrait images are fitted by height first, then width. E.g. on a 1080x1920
                // display a 1500x3000 bitmap scales to 1500*1920/3000 = 960 wide by 1920 high, and
                // 960 is within 1080, so it stops there.
                if (bitmap.getHeight() > bitmap.getWidth()) {

                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap,
                                (bitmap.getWidth() * DisplayHeight / bitmap.getHeight()), DisplayHeight);
                    }
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth,
                                (bitmap.getHeight() * DisplayWidth / bitmap.getWidth()));
                    }
                } else {

                    // Landscape or square images are fitted by width first. E.g. 4000x3000 on a
                    // 1080-wide display becomes 1080 wide by 3000*1080/4000 = 810 high, within
                    // 1920, so no height pass. Integer division drops fractions.
                    if (bitmap.getWidth() > DisplayWidth) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap, DisplayWidth,
                                (bitmap.getHeight() * DisplayWidth / bitmap.getWidth()));
                    }
                    if (bitmap.getHeight() > DisplayHeight) {
                        bitmap = CommonUtilities.scaleBitmap(bitmap,
                                (bitmap.getWidth() * DisplayHeight / bitmap.getHeight()), DisplayHeight);
                    }
                }
                // Appended to the shared list; because tasks run one after another, the list
                // follows the picker's order.
                CommonUtilities.bitmapArrayList.add(bitmap);

            } catch (Exception e) {
                // If decoding or scaling throws, this image is not added, but onPostExecute still
                // moves the counter on to the next one.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the main thread and starts the next task from here, so only
            // one image is processed at a time.
            counter++;
            if (CommonUtilities.image_uris.size() > counter) {
                new ResizeAsyncProgress().execute();
            } else {
                // After the last image, home finishes, the collage editor opens with the filled
                // bitmap list, and the progress dialog is dismissed.
                finish();
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, NewCollageActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dismissProgress();
            }
        }
    }
}
