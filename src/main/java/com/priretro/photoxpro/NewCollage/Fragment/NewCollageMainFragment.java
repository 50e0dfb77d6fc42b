/*
 * Builds the grid collage screen. onCreateView finds the views, fills the bottom menu, sets a
 * blurred first photo as background and lays the photos out in a square grid. Every view, the
 * open-panel Counter and the chosen category (BCID, CategoryName) sit in static fields, so the
 * static helpers and adapters can drive the panels without an instance, and the view must exist
 * before any of them runs. Panels are switched only through flyOut, and the toolbar's next item
 * shows while the main menu is open, done while any panel is. Next draws RL_Main into
 * CommonUtilities.FinalBitmap and opens NClgFinalImageFragment.
 */
package com.priretro.photoxpro.NewCollage.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.NewCollage.adapter.NewClgBackgroundAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundBean;
import com.priretro.photoxpro.beans.BackgroundCategoryBean;
import com.priretro.photoxpro.beans.BackgroundGroupBean;
import com.priretro.photoxpro.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid collage editor: the picked photos (CommonUtilities.bitmapArrayList, 1 to 5) side by
 * side in a square grid over a blurred copy of the first photo, with the theme collage's
 * background tools (blur, rotate, downloaded backgrounds, background store) but no theme. It
 * mirrors CollageMainFragment, whose state is private to it, and shares its layouts
 * (clg_collage_main_content, clg_main_menu, clg_layout_mask_raw, menu clg_main_menu). State is
 * static, as in CollageMainFragment, so the adapters and NewCollageActivity can reach it.
 */
public class NewCollageMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static RelativeLayout RL_InnerMain, RL_Main;
    public static FrameLayout FL_MainLayout, SupplierFragment;
    public static LinearLayout fragment_Blur, LL_MainMenu, LL_BackGroupData, LL_Supplier, LL_MainLayout, LL_Blur, LL_DefaultBack;
    public static ImageView imageViewBlur, ic_clear;
    /**
     * The cell frames of the current grid, one per placed photo, in the order the cells were
     * built; each generateGridViews call empties and refills it.
     */
    public static ArrayList<View> arListView;
    /**
     * originalBitmap is the unblurred background every blur pass starts from; defaultBitmap is the
     * first photo's copy it starts as.
     */
    public static Bitmap blurBitmap, originalBitmap, defaultBitmap;
    LinearLayout LL_Rotate, LL_Themes;
    LinearLayout MenuContainer;
    private static Animation animation;
    /**
     * Set in onCreateOptionsMenu; the panel handlers show and hide them, so they are null until
     * the options menu has been created.
     */
    public static MenuItem next, done, square;
    public static DatabaseAdapter objDb;
    private static Context mContext;
    public static View MainMenu;
    /**
     * Shared by every blur pass: each pass creates a new dialog in onPreExecute and dismisses it
     * in onPostExecute.
     */
    static ProgressDialog dia;
    /**
     * Screen width in pixels, the side of the square canvas; generateGridViews reads it, so
     * FindControls must run before any grid is built.
     */
    private static int width;
    /**
     * The open bottom panel, numbered as in CollageMainFragment: 0 main menu, 2 blur, 3
     * background groups, 4 background images, 6 background store, 7 store download. (1 themes
     * and 5 masks do not exist here.)
     */
    public static int Counter = 0;
    public static Toolbar toolbar;
    SeekBar blur_SeakBar;
    private static TextView txtProgressValue;
    public static RecyclerView background_category_recycler, background_group_recycler, background_image_recycler;
    private static Activity activity;
    private static RecyclerView.LayoutManager layoutManager;
    ArrayList<BackgroundCategoryBean> backgroundCategoryBeans;
    BackgroundCategoryAdapter backgroundCategoryAdapter;
    static NewClgBackgroundAdapter backgroundAdapter;
    static BackgroundGroupAdapter backgroundGroupAdapter;
    /**
     * The category last tapped in the main menu: BCID picks the store's groups, and CategoryName
     * reloads the downloaded groups when the store closes.
     */
    public static String BCID, CategoryName;

    /**
     * The grid for 1 to 5 photos: one {left, top, width, height} per photo, in sixths of the
     * square canvas.
     */
    private static final int[][][] GRID_CELLS = {
            {{0, 0, 6, 6}},
            {{0, 0, 3, 6}, {3, 0, 3, 6}},
            {{0, 0, 3, 6}, {3, 0, 3, 3}, {3, 3, 3, 3}},
            {{0, 0, 3, 3}, {3, 0, 3, 3}, {0, 3, 3, 3}, {3, 3, 3, 3}},
            {{0, 0, 3, 3}, {3, 0, 3, 3}, {0, 3, 2, 3}, {2, 3, 2, 3}, {4, 3, 2, 3}}
    };

    public NewCollageMainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_clg_fragment_college_main, container, false);
        try {
            getActivity().setTitle("Collage");
            // Reset because Counter is static and can still hold an open panel from an earlier
            // instance of this screen.
            Counter = 0;
            // FindControls sets the static views and width that the later steps read.
            ToolBarControl(rootView);
            FindControls(rootView);
            InflateLayout();
            // generateBlurView needs imageViewBlur from FindControls and the picked photos;
            // generateGridViews then sizes imageViewBlur and RL_Main to width and fills the grid,
            // so this order must be kept.
            generateBlurView();
            generateGridViews();
            // Makes onCreateOptionsMenu run, which sets next, done and square for the panel
            // handlers.
            setHasOptionsMenu(true);

            // Caught on its own so an ad failure does not skip anything already set up above.
            try {
                BannerAdd(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * A Facebook banner first; when that placement fails, an AdMob smart banner.
     */
    private void BannerAdd(View rootView) {
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only a failure of this screen's placement falls back to AdMob; errors for any
                // other placement leave the container empty.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final AdView adView = new AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // The container is emptied first so the fallback banner ends up as
                                // its only child.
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

    private void ToolBarControl(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.ClgMainToolbar);
        // The toolbar is installed on the activity held in the static NewCollageActivity.activity,
        // so that field must be set before this fragment is created.
        NewCollageActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    private void FindControls(View view) {
        mContext = getActivity();
        activity = getActivity();
        objDb = new DatabaseAdapter(getActivity());
        // A new list for each created view; generateGridViews clears and refills it.
        arListView = new ArrayList<>();

        imageViewBlur = (ImageView) view.findViewById(R.id.blurImage);
        FL_MainLayout = (FrameLayout) view.findViewById(R.id.FL_MainLayout);
        SupplierFragment = (FrameLayout) view.findViewById(R.id.SupplierFragment);
        LL_MainLayout = (LinearLayout) view.findViewById(R.id.LL_MainLayout);
        RL_Main = (RelativeLayout) view.findViewById(R.id.RL_Main);
        MenuContainer = (LinearLayout) view.findViewById(R.id.MenuContainer);
        RL_InnerMain = (RelativeLayout) view.findViewById(R.id.RL_InnerMain);

        // The canvas is width x width.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    public void InflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so MenuContainer supplies its layout parameters, then added
        // by hand.
        MainMenu = layoutInflater.inflate(R.layout.clg_main_menu, MenuContainer, false);
        MenuContainer.addView(MainMenu);

        LL_Themes = (LinearLayout) MainMenu.findViewById(R.id.LL_Themes);
        LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
        LL_DefaultBack = (LinearLayout) MainMenu.findViewById(R.id.LL_DefaultBack);
        LL_Rotate = (LinearLayout) MainMenu.findViewById(R.id.LL_Rotate);
        fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);
        LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
        LL_BackGroupData = (LinearLayout) MainMenu.findViewById(R.id.LL_BackGroupData);
        LL_Supplier = (LinearLayout) MainMenu.findViewById(R.id.LL_Supplier);
        ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
        blur_SeakBar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
        txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);
        background_category_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_category_recycler);
        background_group_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_group_recycler);
        background_image_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_image_recycler);

        // No themes here. The background starts as the blurred first photo, so "Default" (which
        // brings it back) starts hidden and Blur is offered.
        LL_Themes.setVisibility(View.GONE);
        LL_DefaultBack.setVisibility(View.GONE);
        // The seek bar and its label show the shared CommonUtilities.BlurProgress, which
        // onStopTrackingTouch and ic_clear update.
        blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
        txtProgressValue.setText("" + CommonUtilities.BlurProgress);

        // Needs background_category_recycler from the lookups above and objDb from FindControls,
        // so it runs after both.
        BindBackgroundCategory();

        LL_Blur.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        ic_clear.setOnClickListener(this);
        LL_DefaultBack.setOnClickListener(this);
        LL_Supplier.setOnClickListener(this);
        blur_SeakBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The default background: the first photo scaled to 256x256 and blurred (scale 1, radius
     * 20). originalBitmap keeps the unblurred copy for later blur passes.
     */
    private void generateBlurView() {
        try {
            // The photo is copied as mutable ARGB_8888 and squeezed unfiltered to 256x256 whatever
            // its aspect ratio; an empty photo list throws here and is caught, leaving no
            // background set.
            defaultBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmapArrayList.get(0).copy(Bitmap.Config.ARGB_8888, true), 256, 256, false);
            // The blurred copy is kept in CommonUtilities.bitmap, which the Default button shows
            // again later.
            CommonUtilities.bitmap = CommonUtilities.fastblur(defaultBitmap, 1, 20).copy(Bitmap.Config.ARGB_8888, true);
            // Both names now point at the same unblurred bitmap; Default reassigns originalBitmap
            // back to defaultBitmap whenever it has been pointed elsewhere.
            originalBitmap = defaultBitmap;
            imageViewBlur.setImageBitmap(CommonUtilities.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts each picked photo in its cell of the grid for the photo count. Each cell is a
     * clg_layout_mask_raw slot sized to the cell, which clips its photo; the photo fills the cell
     * and can be dragged, pinched and rotated inside it.
     */
    public static void generateGridViews() {
        // The background and RL_Main are forced to width x width on every call, so the cell
        // arithmetic below can take a square of side width for granted.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        imageViewBlur.setLayoutParams(params);
        RL_Main.setLayoutParams(new FrameLayout.LayoutParams(width, width));

        // Old cells are removed first, so a repeated call rebuilds the grid instead of stacking a
        // second grid over the first.
        RL_InnerMain.removeAllViews();
        arListView.clear();

        // Photos beyond the fifth use the five-photo grid and are left out; with no photos the
        // grid stays empty after the clearing above.
        int count = Math.min(CommonUtilities.bitmapArrayList.size(), GRID_CELLS.length);
        if (count == 0) {
            return;
        }
        // Chosen by photo count minus one: three photos take GRID_CELLS[2], a tall left cell
        // beside two stacked right cells.
        int[][] cells = GRID_CELLS[count - 1];
        // Gap between the cells, through which the background shows.
        int gap = width / 80;
        for (int i = 0; i < count; i++) {
            try {
                // Inflated without a parent, so each photo gets its own copy of the slot layout.
                View inflatedLayout = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw, null, false);
                FrameLayout FL_RAW_MAIN = (FrameLayout) inflatedLayout.findViewById(R.id.FL_RAW_MAIN);

                // Each edge comes from the cell's start or end in sixths, so two neighbouring
                // cells compute their shared edge with the same expression and never drift apart
                // by rounding. With width 1080 and five photos, cell 2 {0, 3, 2, 3} gives left 0,
                // top 540, right 360, bottom 1080.
                int left = width * cells[i][0] / 6;
                int top = width * cells[i][1] / 6;
                int right = width * (cells[i][0] + cells[i][2]) / 6;
                int bottom = width * (cells[i][1] + cells[i][3]) / 6;
                // Every side gives up gap, so neighbours end up 2 * gap apart and the outer edge
                // gap from the border: with width 1080 the gap is 13, and cell 2 above becomes 334
                // x 514 at margins (13, 553).
                FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams(right - left - 2 * gap, bottom - top - 2 * gap);
                cellParams.setMargins(left + gap, top + gap, 0, 0);
                FL_RAW_MAIN.setLayoutParams(cellParams);

                ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                img.setImageBitmap(CommonUtilities.bitmapArrayList.get(i));
                // The tag is "Img" plus the photo's index, e.g. "Img0" for the first photo.
                img.setTag("Img" + i);
                // Each photo gets its own MultiTouchListener, so a gesture moves only the photo
                // that was touched.
                img.setOnTouchListener(new MultiTouchListener());

                RL_InnerMain.addView(inflatedLayout);
                arListView.add(FL_RAW_MAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_DefaultBack:
                // Back to the blurred first photo.
                originalBitmap = defaultBitmap;
                // CommonUtilities.bitmap is the blur made in generateBlurView, so Default shows
                // that first blur whatever the seek bar now reads.
                imageViewBlur.setImageBitmap(CommonUtilities.bitmap);
                LL_DefaultBack.setVisibility(View.GONE);
                LL_Blur.setEnabled(true);
                break;
            case R.id.LL_Blur:
                // Counter 2 marks the blur panel, and done then slides it back to the main menu.
                flyOut(LL_MainMenu, fragment_Blur);
                done.setVisible(true);
                next.setVisible(false);
                Counter = 2;
                break;
            case R.id.LL_Rotate:
                try {
                    // Rotates what is shown by a further 90 degrees; originalBitmap stays as it
                    // is.
                    Bitmap bitmap = ((BitmapDrawable) imageViewBlur.getDrawable()).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    // Each tap turns the currently shown bitmap by a further 90 degrees; a later
                    // blur pass redraws from originalBitmap, which this does not rotate.
                    Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imageViewBlur.setImageBitmap(newImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ic_clear:
                // 10 gives a blur radius of 10 / 3 = 3 by integer division, applied to the
                // unblurred originalBitmap.
                CommonUtilities.BlurProgress = 10;
                blur_SeakBar.setProgress(10);
                txtProgressValue.setText("10");
                new ApplyBlurProgress(CommonUtilities.BlurProgress / 3, originalBitmap).execute();
                break;
            case R.id.LL_Supplier:
                // Counter 6 marks the store; done then closes it back to the groups of
                // CategoryName.
                Counter = 6;
                LL_MainLayout.setVisibility(View.GONE);
                SupplierFragment.setVisibility(View.VISIBLE);
                // The store shows the groups of BCID, the category last tapped in the main menu.
                NClgSupplierFragment.BindData(BCID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu so that only this menu's items are shown.
        menu.clear();
        inflater.inflate(R.menu.clg_main_menu, menu);
        next = menu.findItem(R.id.action_next);
        done = menu.findItem(R.id.action_done);
        square = menu.findItem(R.id.action_square);
        // Only next is offered at first; done appears while a panel is open.
        done.setVisible(false);
        // The grid is always square.
        square.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // "done" closes the open panel, one level at a time.
            case R.id.action_done:
                // Each branch slides the open panel out and its parent in: blur (2) and groups (3)
                // return to the main menu, images (4) to the groups, the store (6) to the groups
                // of CategoryName, and the store download (7) to the store, rebound for BCID.
                if (Counter == 2) {
                    flyOut(fragment_Blur, LL_MainMenu);
                    Counter = 0;
                } else if (Counter == 3) {
                    flyOut(LL_BackGroupData, LL_MainMenu);
                    Counter = 0;
                } else if (Counter == 4) {
                    flyOut(background_image_recycler, LL_BackGroupData);
                    Counter = 3;
                } else if (Counter == 6) {
                    flyOut(SupplierFragment, LL_MainLayout);
                    // The groups are listed again from their folders, so the panel reflects what
                    // the category folder holds now.
                    BackGroupData(CategoryName);
                    Counter = 3;
                } else if (Counter == 7) {
                    flyOut(NClgSupplierFragment.BackGroundFragment, NClgSupplierFragment.RL_SupplierMainFragment);
                    NClgSupplierFragment.BindData(BCID);
                    Counter = 6;
                }
                // Once Counter is 0 next returns and done hides; at any other level done stays.
                next.setVisible(Counter == 0);
                done.setVisible(Counter != 0);
                break;
            case R.id.action_next:
                try {
                    // The finished grid is drawn into FinalBitmap for the stickers and text
                    // screen; the picked photos are not needed after this.
                    Bitmap finalBitmap = Bitmap.createBitmap(RL_Main.getWidth(), RL_Main.getHeight(), Bitmap.Config.ARGB_8888);
                    RL_Main.draw(new Canvas(finalBitmap));
                    CommonUtilities.FinalBitmap = finalBitmap;
                    CommonUtilities.bitmapArrayList.clear();
                    CommonUtilities.image_uris.clear();
                    NClgFinalImageFragment objFragment = new NClgFinalImageFragment();
                    // The current back-stack count becomes the entry's name, e.g. "0" when the
                    // stack is empty.
                    int counter = getFragmentManager().getBackStackEntryCount();
                    getFragmentManager().beginTransaction().replace(R.id.ClgMainContainer, objFragment).addToBackStack("" + counter).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The superclass result is returned whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing happens while dragging; blur is applied only when the thumb is released, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Progress 0 shows the background unblurred; otherwise the blur radius is progress/3,
            // always applied to originalBitmap so passes do not stack.
            CommonUtilities.BlurProgress = seekBar.getProgress();
            txtProgressValue.setText("" + CommonUtilities.BlurProgress);
            // Integer division: progress 2 gives radius 0 and the plain background, while progress
            // 14 gives radius 4.
            if (seekBar.getProgress() / 3 == 0) {
                imageViewBlur.setImageBitmap(originalBitmap);
            } else {
                new ApplyBlurProgress(seekBar.getProgress() / 3, originalBitmap).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs off the main thread behind a non-cancelable dialog and shows the result.
     */
    public class ApplyBlurProgress extends AsyncTask<String, Bitmap, Bitmap> {
        /**
         * Holds the blur radius already divided by 3, not the raw seek-bar value.
         */
        int progress = 0;
        Bitmap bmpfinal;

        public ApplyBlurProgress(int _progress, Bitmap _bitmap) {
            this.progress = _progress;
            this.bmpfinal = _bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dia = new ProgressDialog(mContext);
            dia.setMessage("Please Wait ...");
            dia.setIndeterminate(false);
            // Back and outside touches cannot dismiss the dialog, so the screen stays blocked
            // until onPostExecute.
            dia.setCancelable(false);
            dia.setCanceledOnTouchOutside(false);
            dia.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Writes the shared blurBitmap; if the blur throws, the field keeps its previous
                // value, which is then returned and shown.
                blurBitmap = CommonUtilities.fastblur(bmpfinal, 1f, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return blurBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                imageViewBlur.setImageBitmap(blurBitmap);
                dia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The background categories from the database, in a horizontal list in the main menu.
     */
    public void BindBackgroundCategory() {
        // Every category row from the database, in the order returned, in a horizontal list; taps
        // are handled in BackgroundCategoryAdapter.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_category_recycler.setLayoutManager(layoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        backgroundCategoryBeans = new ArrayList<BackgroundCategoryBean>();
        backgroundCategoryBeans.addAll(objDb.getAllBackCategory());

        backgroundCategoryAdapter = new BackgroundCategoryAdapter(backgroundCategoryBeans, getActivity());
        background_category_recycler.setAdapter(backgroundCategoryAdapter);
    }

    /**
     * Lists the background categories; a tap stores the category, opens the groups panel and fills
     * it with that category's downloaded groups.
     */
    public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.MyViewHolder> {

        public ArrayList<BackgroundCategoryBean> dataSet;

        private Context mContext;

        public BackgroundCategoryAdapter(ArrayList<BackgroundCategoryBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_back_menu_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getBCNAME().trim();
                // Spaces become %20 only for the server URL; the local folder paths use the
                // trimmed name unchanged.
                String NewCategoryName = CategoryName.replaceAll(" ", "%20");

                // The tag holds the category id as text.
                holder.imageView.setTag("" + dataSet.get(listPosition).getBCID());
                holder.txtThemeName.setText("" + CategoryName);

                // A favicon in the category's backgrounds folder, else the server's.
                String path = Environment.getExternalStorageDirectory().toString();
                // A local png is preferred, then a jpg; only when neither exists is the icon
                // loaded from the server with Picasso.
                if (CommonUtilities.isBackgroundFound(CategoryName, "favicon.png")) {
                    holder.imageView.setImageURI(Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/favicon.png")));
                } else if (CommonUtilities.isBackgroundFound(CategoryName, "favicon.jpg")) {
                    holder.imageView.setImageURI(Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/favicon.jpg")));
                } else {
                    Picasso.with(mContext)
                            .load(ImageUrl.Background + NewCategoryName + "/favicon.png")
                            .into(holder.imageView);
                }

                holder.LL_Themes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The chosen category is kept for the store (BCID) and for reloading
                            // its groups (CategoryName).
                            NewCollageMainFragment.CategoryName = holder.txtThemeName.getText().toString();
                            BCID = dataSet.get(listPosition).getBCID().toString();
                            flyOut(LL_MainMenu, LL_BackGroupData);
                            BackGroupData(holder.txtThemeName.getText().toString());
                            next.setVisible(false);
                            done.setVisible(true);
                            // Counter 3 marks the groups panel; done then slides it back to the
                            // main menu.
                            Counter = 3;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;
            LinearLayout LL_Themes;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
                this.LL_Themes = (LinearLayout) itemView.findViewById(R.id.LL_Themes);
            }
        }
    }

    /**
     * The downloaded background groups of a category; a tap lists the group's backgrounds.
     */
    public static class BackgroundGroupAdapter extends RecyclerView.Adapter<BackgroundGroupAdapter.MyViewHolder> {

        public ArrayList<BackgroundGroupBean> dataSet;

        private Context mContext;

        public BackgroundGroupAdapter(ArrayList<BackgroundGroupBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_back_group_menu_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                holder.txtThemeName.setText("" + dataSet.get(listPosition).getBGMName());
                String path = Environment.getExternalStorageDirectory().toString();
                // A group is the folder backgrounds/<category>/<group> under external storage,
                // which holds the group's favicon and its background files.
                String folder = path + CommonUtilities.SDCardPath + "backgrounds/" + dataSet.get(listPosition).getBCNAME() + "/" + dataSet.get(listPosition).getBGMName();
                File f = new File(folder + "/favicon.png");
                // The png favicon wins, then the jpg; with neither, this call sets no image.
                if (f.exists()) {
                    holder.imageView.setImageURI(Uri.fromFile(f));
                } else {
                    File f2 = new File(folder + "/favicon.jpg");
                    if (f2.exists()) {
                        holder.imageView.setImageURI(Uri.fromFile(f2));
                    }
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Counter 4 marks the images panel; done then returns from it to the
                            // groups.
                            Counter = 4;
                            // The images are bound before the panel slides in, so the list is
                            // ready when it appears.
                            BackgroundData(dataSet.get(listPosition).getBCNAME(), dataSet.get(listPosition).getBGMName());
                            flyOut(LL_BackGroupData, background_image_recycler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            }
        }
    }

    /**
     * Lists the backgrounds of one downloaded group (NewClgBackgroundAdapter); the group's
     * promo.jpg and favicon.png are not backgrounds.
     */
    public static void BackgroundData(String BCName, String BGName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + BCName + "/" + BGName);
        File[] files = directory.listFiles();
        ArrayList<BackgroundBean> arrayList = new ArrayList<BackgroundBean>();

        // listFiles gives null for a missing or unreadable folder, and then the image list keeps
        // its previous adapter.
        if (files != null) {
            for (File inFile : files) {
                // Subfolders and the two named files are skipped; every other file, whatever its
                // type, becomes a BackgroundBean.
                if (inFile.isFile() && !inFile.getName().equals("promo.jpg") && !inFile.getName().equals("favicon.png")) {
                    arrayList.add(new BackgroundBean(inFile.getName(), BGName, BCName));
                }
            }

            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            background_image_recycler.setLayoutManager(layoutManager);
            background_image_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundAdapter = new NewClgBackgroundAdapter(arrayList, mContext);
            background_image_recycler.setAdapter(backgroundAdapter);
        }
    }

    /**
     * Lists the downloaded groups (folders) of a background category; an empty list when there
     * are none.
     */
    public static void BackGroupData(String CName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CName);
        File[] files = directory.listFiles();
        ArrayList<BackgroundGroupBean> arrayList = new ArrayList<BackgroundGroupBean>();
        if (files != null) {
            for (File inFile : files) {
                // Only subfolders count as groups; loose files in the category folder are ignored.
                if (inFile.isDirectory()) {
                    arrayList.add(new BackgroundGroupBean(inFile.getName(), CName));
                }
            }
        }
        // A new layout manager and adapter on every call, so the list matches the folders as they
        // are at this moment.
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        background_group_recycler.setLayoutManager(layoutManager);
        background_group_recycler.setItemAnimator(new DefaultItemAnimator());
        backgroundGroupAdapter = new BackgroundGroupAdapter(arrayList, mContext);
        background_group_recycler.setAdapter(backgroundGroupAdapter);
    }

    /**
     * Slides the first view out and hides it, then slides the second in.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        // The loaded animation is kept in the static animation field, which flyIn later replaces
        // with its own.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                // The out-view is hidden only when its animation has ended, and only then does the
                // in-view start, so the two never animate at the same time.
                NewCollageMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
    }

    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                // The listener is detached and the finished animation cleared, so the view keeps
                // no animation attached once it has slid in.
                NewCollageMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
    }
}
