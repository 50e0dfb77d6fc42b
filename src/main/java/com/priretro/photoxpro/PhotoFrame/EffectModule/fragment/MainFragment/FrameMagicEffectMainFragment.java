/*
 * Sets up and drives the frame editing screen. onCreateView resets Counter and installs the
 * toolbar, then runs FindControls before anything else, because setFrame and the adapters read the
 * static views and display it fills. Views, prefs and the activity are static fields written by
 * the newest instance, which is how the static adapters and click handlers reach them. Picking a
 * category fills the second strip and swaps the strips with flyOut. Picking a frame writes
 * AppPrefs and calls setFrame again, which reloads the picture and resizes the edit view. Next
 * snapshots the edit view into CommonUtilities.FinalBitmap before the final screen opens.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment.FrameFinalImageFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.PhotoFrameBeen;
import com.priretro.photoxpro.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The photo-frame editor: the cropped photo (MagicEffectFrameActivity.uri) lies under the frame
 * picture of the pack named by AppPrefs PipId (category) and PipName (pack zip), and is moved,
 * pinched and rotated by touch inside the frame. The bottom strip lists the downloaded frame
 * categories; a category opens its frames (Counter 1), and a frame replaces the one shown. The
 * store buttons open PhotoFrameSupplierFragment and PhotoFrameMoreFragment. Next copies the framed
 * photo into CommonUtilities.FinalBitmap and opens FrameFinalImageFragment.
 * <p>
 * A pack is unzipped to CommonUtilities.frames + category + "/" and holds "&lt;dir&gt;/&lt;dir&gt;.webp": the
 * frame, transparent where the photo shows, which the frame lists also show as its preview.
 * <p>
 * The layout is the effect editor's (magic_effect_fragment_main): this editor uses its edit view,
 * RL_EditView, where the effect editor also moves the photo under its frame.
 */
public class FrameMagicEffectMainFragment extends Fragment implements View.OnClickListener {
    LinearLayoutManager linearLayoutManager;
    /**
     * Grows by one on every click that reaches onClick, across instances since it is static; this
     * class only increments it.
     */
    public static int AddCounter = 1;
    // 0 while the category strip shows, 1 while a category's frames show.
    public static int Counter = 0;
    static Display display;
    /**
     * CategoryName and ID describe the last category opened from the strip: its display name and
     * its position in the strip as text. onClick passes both to PhotoFrameMoreFragment.
     */
    static String CategoryName;
    static String ID;
    public static LinearLayout StickerCategory;
    public static LinearLayout StickerCategoryData;
    /**
     * The edit view's size in pixels, as last computed by setFrame.
     */
    static int DisplayWidth, DisplayHeight;
    static RecyclerView Theme_recycler_view;
    static RecyclerView Theme_recycler_view_Category;
    static LinearLayout LL_Supplier;
    static LinearLayout LL_SupplierCategory;
    public static AppPrefs appPrefs;
    /**
     * The external storage root, read once when the class loads; every frame path starts from it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * next is shown while the category strip is showing, and done while a category's frames are
     * showing.
     */
    public static MenuItem next, done;
    static ImageView imgMain;
    static ImageView imgframe;
    private static RelativeLayout RL_EditView;
    private static Activity mContext;
    /**
     * Holds the latest animation started by flyOut or flyIn; its end callback clears the listener
     * through this field.
     */
    private static Animation animation;

    public FrameMagicEffectMainFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_effect_fragment_main, container, false);

        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        // A new view starts with the category strip showing.
        Counter = 0;
        // An exception in any step skips the steps after it, but the view is still returned.
        try {
            setHasOptionsMenu(true);
            ToolBarControl(rootView);
            FindControls(rootView);
            BindThemeData();
            setPhoto();
            setFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void ToolBarControl(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        MagicEffectFrameActivity.activity.setSupportActionBar(toolbar);
        // The toolbar becomes the activity's action bar, so this fragment's menu items appear on
        // it. -1 is the ARGB int for opaque white.
        toolbar.setTitleTextColor(-1);
    }

    private void FindControls(View rootView) {
        Theme_recycler_view = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        Theme_recycler_view_Category = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view_Category);
        LL_Supplier = (LinearLayout) rootView.findViewById(R.id.LL_Supplier);
        LL_SupplierCategory = (LinearLayout) rootView.findViewById(R.id.LL_SupplierCategory);
        StickerCategory = (LinearLayout) rootView.findViewById(R.id.StickerCategory);
        StickerCategoryData = (LinearLayout) rootView.findViewById(R.id.StickerCategoryData);
        display = getActivity().getWindowManager().getDefaultDisplay();
        imgMain = (ImageView) rootView.findViewById(R.id.imgMain);
        imgframe = (ImageView) rootView.findViewById(R.id.imgframe);
        RL_EditView = (RelativeLayout) rootView.findViewById(R.id.RL_EditView);

        // These three are forced visible whatever the shared layout sets by default.
        RL_EditView.setVisibility(View.VISIBLE);
        imgMain.setVisibility(View.VISIBLE);
        imgframe.setVisibility(View.VISIBLE);
        LL_Supplier.setOnClickListener(this);
        LL_SupplierCategory.setOnClickListener(this);
    }

    /**
     * Shows the cropped photo under the frame; the photo alone follows the fingers.
     */
    private void setPhoto() {
        try {
            // The photo is read through the content resolver, so both file and content uris work.
            // If reading fails, imgMain stays empty, but the touch listener is still attached.
            InputStream inputStream = getActivity().getContentResolver().openInputStream(MagicEffectFrameActivity.uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            imgMain.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgMain.setOnTouchListener(new MultiTouchListener());
    }

    /**
     * Loads the frame picture of the pack in AppPrefs and sizes the edit view to the frame's
     * proportions at the display width, kept within 60% of the display height.
     */
    private static void setFrame() {
        // PipName is a zip name such as "f1.zip", whose folder is "f1". PipId is the category's
        // display name, and its folder drops the spaces.
        String DirName = appPrefs.getPipName().trim().replaceAll(".zip", "");
        File frame = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + appPrefs.getPipId().replace(" ", "")
                + "/" + DirName + "/" + DirName + ".webp");

        DisplayWidth = display.getWidth();
        // Without a readable frame picture, the edit view stays square at the display width.
        DisplayHeight = DisplayWidth;
        Bitmap bitmap = null;
        if (frame.exists()) {
            bitmap = BitmapFactory.decodeFile(frame.getPath());
        }
        if (bitmap != null) {
            DisplayHeight = (DisplayWidth * bitmap.getHeight()) / bitmap.getWidth();
        }
        int maxHeight = (display.getHeight() * 60) / 100;
        // Both sides shrink in proportion, with integer division. Example: a 1080 x 1920 display
        // with an 800 x 1000 frame gives height 1080*1000/800 = 1350. That exceeds 1920*60/100 =
        // 1152, so width becomes 1080*1152/1350 = 921 and height becomes 1152.
        if (DisplayHeight > maxHeight) {
            DisplayWidth = (DisplayWidth * maxHeight) / DisplayHeight;
            DisplayHeight = maxHeight;
        }
        // A null bitmap clears the frame view, so switching to a pack whose picture is missing
        // shows no frame, not the old one.
        imgframe.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
        parm.addRule(RelativeLayout.CENTER_IN_PARENT);
        RL_EditView.setLayoutParams(parm);
    }

    @Override
    public void onClick(View v) {
        AddCounter++;
        // Both store screens replace this fragment in MainContainer and go on the back stack. Back
        // builds a new view through onCreateView, which resets Counter to 0.
        FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.LL_Supplier:
                PhotoFrameSupplierFragment photoFrameSupplierFragment = new PhotoFrameSupplierFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, photoFrameSupplierFragment).addToBackStack(null).commit();
                break;
            case R.id.LL_SupplierCategory:
                Bundle bundle = new Bundle();
                // ID and CategoryName are set only when a category is opened. Before that they
                // hold what an earlier instance left, or null.
                bundle.putString("CID", ID);
                bundle.putString("CName", CategoryName);
                PhotoFrameMoreFragment MoreFragment = new PhotoFrameMoreFragment();
                MoreFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.MainContainer, MoreFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items left by the activity or an earlier fragment, so only this
        // menu's items show.
        menu.clear();
        inflater.inflate(R.menu.frame_main_menu, menu);
        next = menu.findItem(R.id.action_next);
        done = menu.findItem(R.id.action_done);
        done.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_next:
                try {
                    // The edit view holds exactly the photo as moved plus the frame over it.
                    RL_EditView.setDrawingCacheEnabled(true);
                    RL_EditView.buildDrawingCache();
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(RL_EditView.getDrawingCache());
                    RL_EditView.destroyDrawingCache();
                    FrameFinalImageFragment fragment = new FrameFinalImageFragment();
                    int counter = getFragmentManager().getBackStackEntryCount();
                    // The back stack entry is named by the count before adding, e.g. "1" when one
                    // entry exists. Back from the final screen builds a new view, so the photo's
                    // moved position is not kept.
                    getFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack("" + counter).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_done:
                // Leaves a category's frames: Counter returns to 0, next is shown again and the
                // category strip slides back in.
                Counter = 0;
                done.setVisible(false);
                next.setVisible(true);
                flyOut(StickerCategoryData, StickerCategory);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides view out and, when that ends, hides it and slides viewFlyIn in.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        // loadAnimation returns a new Animation on each call. The static field keeps only the
        // newest, and flyIn overwrites it once this slide ends.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The outgoing view is hidden only when its slide has finished. The incoming view
            // starts its slide and is made visible in the same callback.
            public void onAnimationEnd(Animation animation) {
                FrameMagicEffectMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

                FrameMagicEffectMainFragment.flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                FrameMagicEffectMainFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Lists every downloaded frame category (a folder under CommonUtilities.frames other than
     * "temp"), each shown with the preview of its first pack.
     */
    public void BindThemeData() {
        File dir = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames);
        // A missing frames folder gives a null listing, which leaves the category strip empty.
        File[] files = dir.listFiles();
        ArrayList<PhotoFrameBeen> arrayList = new ArrayList<>();
        if (files != null) {
            for (File inFile : files) {
                if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                    File[] categoryFiles = inFile.listFiles();
                    // Only the first pack folder, in the order listFiles returns them, gives the
                    // preview, and the loop stops there. A category folder with no pack folder
                    // gets no entry.
                    for (File firstFile : categoryFiles) {
                        if (firstFile.isDirectory() && !firstFile.getName().equals("temp")) {
                            // The folder drops the spaces of the category's own name, which the strip shows.
                            String categoryName = inFile.getName();
                            // Example: folder "NatureFrames" matches the listed category "Nature
                            // Frames", so the strip shows "Nature Frames". With no match, the
                            // folder name itself is shown.
                            for (PhotoFrameBeen category : CommonUtilities.photoFrameadapterArrayList) {
                                if (category.getCategoryName().replace(" ", "").equals(categoryName)) {
                                    categoryName = category.getCategoryName();
                                }
                            }
                            arrayList.add(new PhotoFrameBeen(categoryName, firstFile.getName()));
                            break;
                        }
                    }
                }
            }
        }
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        // The adapter gets the activity, and its clicks go through the static views and prefs of
        // this class.
        StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter(arrayList, mContext);
        Theme_recycler_view.setAdapter(categoryAdapter);
    }

    /**
     * Lists the downloaded frames of one category.
     */
    public static void BindStickerDataByCategory(String FCName) {
        // FCName is the display name, and its spaces are dropped only in the path. Each entry
        // keeps the display name, so previewUri and the frame click can map it the same way.
        File dir = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + FCName.replace(" ", ""));
        File[] files = dir.listFiles();
        ArrayList<PhotoFrameBeen> arrayList = new ArrayList<>();
        if (files != null) {
            for (File inFile : files) {
                if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                    // Every folder other than "temp" counts as one frame pack, named by its
                    // folder.
                    arrayList.add(new PhotoFrameBeen(FCName, inFile.getName()));
                    Log.e("DirName :", "" + inFile.getName());
                }
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view_Category.setLayoutManager(layoutManager);
        Theme_recycler_view_Category.setItemAnimator(new DefaultItemAnimator());
        FrameAdapter frameAdapter = new FrameAdapter(arrayList, mContext);
        Theme_recycler_view_Category.setAdapter(frameAdapter);
    }

    /**
     * The local preview of a pack: "&lt;category&gt;/&lt;dir&gt;/&lt;dir&gt;.webp" under the frames folder.
     */
    static Uri previewUri(String CategoryName, String DirName) {
        // Example: category "Nature Frames" with folder "f1" gives NatureFrames/f1/f1.webp under
        // the frames folder.
        return Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName.replace(" ", "") + "/" + DirName + "/" + DirName + ".webp"));
    }

    /**
     * Fills the category strip. Tapping a preview lists that category's frames and swaps the
     * strips.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<PhotoFrameBeen> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtThemeName;
            ImageView imageView;
            ImageView download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            }
        }

        public StickerCategoryAdapter(ArrayList<PhotoFrameBeen> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_category_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getCategoryName();
                String DirName = dataSet.get(listPosition).getDirName().trim();
                holder.txtThemeName.setText("" + CategoryName);
                // Only downloaded categories are listed here, so the download badge is hidden on
                // every bind.
                holder.download_icon.setVisibility(View.GONE);
                holder.imageView.setImageURI(previewUri(CategoryName, DirName));

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The frames of the category replace the category strip; done (or
                            // back) returns to it.
                            Counter = 1;
                            next.setVisible(false);
                            done.setVisible(true);
                            // The position becomes the ID, e.g. "2" for the third category in the
                            // strip.
                            ID = listPosition + "";
                            FrameMagicEffectMainFragment.CategoryName = dataSet.get(listPosition).getCategoryName();

                            BindStickerDataByCategory(dataSet.get(listPosition).getCategoryName().trim());
                            flyOut(StickerCategory, StickerCategoryData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Fills the frame list of one category. Tapping a frame makes it the current pack and redraws
     * the frame over the photo.
     */
    public static class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {

        public ArrayList<PhotoFrameBeen> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }

        public FrameAdapter(ArrayList<PhotoFrameBeen> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getCategoryName();
                String DirName = dataSet.get(listPosition).getDirName().trim();
                holder.download_icon.setVisibility(View.GONE);
                holder.imageView.setImageURI(previewUri(CategoryName, DirName));
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The chosen pack goes to AppPrefs, from which the frame is loaded.
                            appPrefs.setPipId(dataSet.get(listPosition).getCategoryName());
                            appPrefs.setPipName(dataSet.get(listPosition).getDirName());
                            // Counter stays 1, so the frame list stays open for trying other
                            // frames.
                            setFrame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }
}
