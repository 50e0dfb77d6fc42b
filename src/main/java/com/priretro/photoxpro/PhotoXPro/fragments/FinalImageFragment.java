/*
 * Every view, bitmap and choice is static and shared with the static adapters and tasks, so
 * onCreateView must run FindControl and reset Counter, currentText, the bitmaps and the curve and
 * blur choices before anything else reads them. Picture edits always restart from originalBitmap:
 * ApplyPictureEffect runs the chosen curve into curveBitmap and then the blur, storing the result
 * in shownBitmap, so curve and blur can be changed in any order. Panels move by flyOut, which
 * hides one view and then shows another. Each opening step sets Counter, and ClosePanel reads it
 * to step back one level and to swap done for save at 0. Saving renders MainContainerArea rather
 * than the ImageView alone, so stickers and texts added as its children end up in the file.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.activities.FinalImageActivity;
import com.priretro.photoxpro.beans.StickerBean;
import com.priretro.photoxpro.beans.StickerCategoryBean;
import com.priretro.photoxpro.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The last step of every editor (PIP, collage, grid collage, magic effect, photo frame): shows
 * CommonUtilities.FinalBitmap, lets the user add colour curves, blur, stickers and text over it,
 * saves the result to the app folder and opens FinalImageActivity.
 * <p>
 * The five editors use it the same way, so this is their one implementation; each editor's
 * XxxFinalImageFragment only names its own sticker supplier (the sticker store) and sticker
 * adapter. Views, menu items and Counter are static, as in the editors' main fragments, so the
 * activities' back handling and the sticker adapters reach them through any of the five names;
 * they belong to the final screen created last.
 * <p>
 * Counter names the open panel: 0 main menu, 1 curves, 2 blur, 3 sticker packs, 4 stickers of a
 * pack, 5 text, 6 text style, 7 text size and colour, 8 fonts, 9 sticker store, 10 a pack's page
 * in the store (set by the supplier).
 */
public abstract class FinalImageFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Must match the panel actually on screen: ClosePanel, both seek bar callbacks and the text
     * touch listener all branch on it.
     */
    public static int Counter = 0;
    /**
     * Null until onCreateOptionsMenu runs; OpenPanel and ClosePanel toggle the two items so that
     * save shows at Counter 0 and done shows at every other level.
     */
    public static MenuItem save;
    public static MenuItem done;

    /**
     * The curve strip replaces MainMenu, while the other panels replace LL_MainMenu, so closing
     * each panel brings back exactly the view it hid.
     */
    public static View MainMenu;
    public static LinearLayout LL_MainMenu;
    public static RecyclerView curveList;
    public static LinearLayout fragment_Blur;
    public static LinearLayout StickerCategory;
    public static RecyclerView Sticker_recycler_view;
    public static LinearLayout LL_TextMainLayout;
    public static RecyclerView top_recycler_view;
    public static RecyclerView Fonts_recycler_view;
    /**
     * Hosts the child fragment from newStickerSupplier; it swaps with MainContainerArea, not with
     * a bottom panel.
     */
    public static FrameLayout DownloadFragment;
    /**
     * Holds the picture view plus every sticker and text added; FitPictureArea sets its size and
     * SaveImage renders it.
     */
    public static FrameLayout MainContainerArea;
    /**
     * Made visible when the text panel opens and hidden when it closes; a click on it removes the
     * text being edited.
     */
    public static TextView imgTextClose;

    /** The final screen created last; the static sticker list asks it for its sticker adapter. */
    static FinalImageFragment fragment;
    /**
     * The host activity, captured in onCreateView and used by the static helpers to load
     * animations and to create views, dialogs and toasts.
     */
    private static Context mContext;
    static RecyclerView StickerCategory_recycler_view;
    static RecyclerView Colors_recycler_view;
    static ImageView imgFinalImage;
    static FrameLayout FL_FinalArea;
    static SeekBar seekFinal;
    static TextView txtSeekName, txtSeekValue;
    static EditText edtFinalText;
    /**
     * One dialog shared by both tasks; each onPreExecute replaces it, and onPostExecute dismisses
     * whichever dialog the field holds at that moment.
     */
    static ProgressDialog dia;

    /** The picture as it came in, with the chosen curve, and with curve and blur. */
    static Bitmap originalBitmap, curveBitmap, shownBitmap;
    /**
     * Index into CurveNames; 0 leaves the picture untouched in ApplyCurve.
     */
    static int CurvePosition = 0;
    /**
     * 0 to 25, the blur bar's range; at 0 the blur step is skipped.
     */
    static int BlurProgress = 0;

    /** The text being edited, and the look given to it and to the next text added. */
    static TextView currentText;
    static int TextColor = Color.WHITE;
    static int TextStyle = 0;
    /**
     * Index into FontNames; TextStyle indexes StyleNames, where 4 (Shadow) draws at normal weight
     * with a shadow added.
     */
    static int TextFont = 0;
    /**
     * In sp; onProgressChanged keeps it at 8 or more, although the bar itself runs from 0 to 96.
     */
    static int TextSize = 32;

    private Toolbar toolbar;

    /**
     * Order matters: each index is the case number that ApplyCurve switches on.
     */
    static final String[] CurveNames = {"Original", "Mono", "Sepia", "Vivid", "Warm", "Cool", "Fade", "Invert"};
    /**
     * Indexes 1 to 3 map to Typeface styles in TypefaceStyle; index 4 is handled in StyleText.
     */
    static final String[] StyleNames = {"Normal", "Bold", "Italic", "Bold Italic", "Shadow"};
    /**
     * Family names passed to Typeface.create, both for the text and to preview each row of the
     * font strip.
     */
    static final String[] FontNames = {"sans-serif", "serif", "monospace", "sans-serif-condensed", "sans-serif-light", "casual", "cursive"};
    /**
     * Each entry is one row of the colour strip, drawn as that row's background.
     */
    static final int[] Colors = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E};

    /** The editor's sticker supplier (the sticker store), shown in DownloadFragment. */
    protected abstract Fragment newStickerSupplier();

    /** Fills the editor's sticker supplier with the store's sticker packs. */
    protected abstract void bindStickerSupplier();

    /** Leaves a pack's page in the store for the store's list (Counter 10 to 9). */
    protected abstract void closeStickerDownload();

    /** The editor's sticker adapter, whose items call this screen's AddStickers. */
    protected abstract RecyclerView.Adapter newStickerAdapter(ArrayList<StickerBean> stickers, Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_final_image, container, false);
        // From here on the static fields point at this screen's views; an earlier final screen's
        // views are no longer reached.
        fragment = this;
        mContext = getActivity();
        // Resets the state left by an earlier final screen, since static fields outlive the
        // fragment.
        Counter = 0;
        currentText = null;
        try {
            ToolBarControl(rootView);
            FindControl(rootView);
            // All three bitmaps start as the same object; ApplyPictureEffect replaces curveBitmap
            // and shownBitmap but never originalBitmap, so every effect starts from the incoming
            // picture.
            originalBitmap = CommonUtilities.FinalBitmap;
            curveBitmap = originalBitmap;
            shownBitmap = originalBitmap;
            CurvePosition = 0;
            BlurProgress = 0;
            imgFinalImage.setImageBitmap(originalBitmap);
            // Must come after originalBitmap is set, because the layout listener reads its size.
            FitPictureArea();
            BindOptions();
        } catch (Exception e) {
            // A failure leaves the screen partly set up, but the inflated view is still returned.
            e.printStackTrace();
        }
        // Without this, onCreateOptionsMenu is not called and save and done stay null.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void ToolBarControl(View view) {
        // Called again after the sticker store is added, because the store makes its own toolbar
        // the action bar.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getActivity().setTitle("Final Image");
    }

    private void FindControl(View view) {
        MainMenu = view.findViewById(R.id.MainMenu);
        LL_MainMenu = (LinearLayout) view.findViewById(R.id.LL_MainMenu);
        curveList = (RecyclerView) view.findViewById(R.id.curveList);
        fragment_Blur = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        StickerCategory = (LinearLayout) view.findViewById(R.id.StickerCategory);
        StickerCategory_recycler_view = (RecyclerView) view.findViewById(R.id.StickerCategory_recycler_view);
        Sticker_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_recycler_view);
        LL_TextMainLayout = (LinearLayout) view.findViewById(R.id.LL_TextMainLayout);
        top_recycler_view = (RecyclerView) view.findViewById(R.id.top_recycler_view);
        Fonts_recycler_view = (RecyclerView) view.findViewById(R.id.Fonts_recycler_view);
        Colors_recycler_view = (RecyclerView) view.findViewById(R.id.Colors_recycler_view);
        DownloadFragment = (FrameLayout) view.findViewById(R.id.DownloadFragment);
        MainContainerArea = (FrameLayout) view.findViewById(R.id.MainContainerArea);
        FL_FinalArea = (FrameLayout) view.findViewById(R.id.FL_FinalArea);
        imgFinalImage = (ImageView) view.findViewById(R.id.imgFinalImage);
        imgTextClose = (TextView) view.findViewById(R.id.imgTextClose);
        seekFinal = (SeekBar) view.findViewById(R.id.seekFinal);
        txtSeekName = (TextView) view.findViewById(R.id.txtSeekName);
        txtSeekValue = (TextView) view.findViewById(R.id.txtSeekValue);
        edtFinalText = (EditText) view.findViewById(R.id.edtFinalText);

        // Each menu and text button goes to onClick, which switches on the view id.
        view.findViewById(R.id.txtMenuFilter).setOnClickListener(this);
        view.findViewById(R.id.txtMenuBlur).setOnClickListener(this);
        view.findViewById(R.id.txtMenuSticker).setOnClickListener(this);
        view.findViewById(R.id.txtMenuText).setOnClickListener(this);
        view.findViewById(R.id.txtStickerStore).setOnClickListener(this);
        view.findViewById(R.id.btnTextOk).setOnClickListener(this);
        view.findViewById(R.id.txtTextStyle).setOnClickListener(this);
        view.findViewById(R.id.txtTextColor).setOnClickListener(this);
        view.findViewById(R.id.txtTextFont).setOnClickListener(this);
        imgTextClose.setOnClickListener(this);
        // One listener serves both uses of the bar; Counter tells blur apart from text size.
        seekFinal.setOnSeekBarChangeListener(this);
    }

    /**
     * Once the picture area is laid out, MainContainerArea takes the largest size with the
     * picture's proportions, so what is saved is the picture without borders.
     */
    private void FitPictureArea() {
        // A layout listener is used because FL_FinalArea has no size until it has been laid out.
        FL_FinalArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = FL_FinalArea.getWidth() - FL_FinalArea.getPaddingLeft() - FL_FinalArea.getPaddingRight();
                int height = FL_FinalArea.getHeight() - FL_FinalArea.getPaddingTop() - FL_FinalArea.getPaddingBottom();
                // Global layout can fire before the area has a real size; the listener stays
                // registered until it does.
                if (width <= 0 || height <= 0) {
                    return;
                }
                // Removed before setLayoutParams below, which starts another layout pass, so the
                // resize runs only once.
                FL_FinalArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (originalBitmap == null) {
                    return;
                }
                // Fits both ways and keeps proportions; e.g. a 1000x500 picture in a 600x600 area
                // gives min(0.6, 1.2) = 0.6, so MainContainerArea becomes 600x300, centred.
                float scale = Math.min((float) width / originalBitmap.getWidth(), (float) height / originalBitmap.getHeight());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        Math.round(originalBitmap.getWidth() * scale), Math.round(originalBitmap.getHeight() * scale), Gravity.CENTER);
                MainContainerArea.setLayoutParams(params);
            }
        });
    }

    /** The curve, text style, font and colour strips. */
    private void BindOptions() {
        BindStrip(curveList, new OptionAdapter(CurveNames, OptionAdapter.CURVE));
        BindStrip(top_recycler_view, new OptionAdapter(StyleNames, OptionAdapter.STYLE));
        BindStrip(Fonts_recycler_view, new OptionAdapter(FontNames, OptionAdapter.FONT));
        // Colour rows have blank labels; the names array only gives the adapter its count, and
        // each colour comes from Colors by position.
        String[] colorNames = new String[Colors.length];
        for (int i = 0; i < Colors.length; i++) {
            colorNames[i] = "";
        }
        BindStrip(Colors_recycler_view, new OptionAdapter(colorNames, OptionAdapter.COLOR));
    }

    private static void BindStrip(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Horizontal strips; mContext must already be set, which onCreateView does before binding.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /** Opens a panel from the main menu: the action bar offers done instead of save. */
    private static void OpenPanel(View out, View in, int counter) {
        // Counter changes at once, while the views swap only when the exit animation ends.
        flyOut(out, in);
        Counter = counter;
        // From now on only the done item is offered, and it leads to ClosePanel.
        save.setVisible(false);
        done.setVisible(true);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.txtMenuFilter:
                    // The curve strip replaces the whole MainMenu view; the other panels replace
                    // LL_MainMenu.
                    OpenPanel(MainMenu, curveList, 1);
                    break;
                case R.id.txtMenuBlur:
                    // Must run before the panel shows, so the shared bar already has the blur
                    // range and value.
                    ShowSeek(false);
                    OpenPanel(LL_MainMenu, fragment_Blur, 2);
                    break;
                case R.id.txtMenuSticker:
                    // Reread from storage on each opening, so packs downloaded in the meantime are
                    // listed.
                    StickerCategoryData();
                    OpenPanel(LL_MainMenu, StickerCategory, 3);
                    break;
                case R.id.txtMenuText:
                    // Clearing currentText means the next OK adds a new text instead of editing
                    // the last one.
                    currentText = null;
                    edtFinalText.setText("");
                    imgTextClose.setVisibility(View.VISIBLE);
                    OpenPanel(LL_MainMenu, LL_TextMainLayout, 5);
                    break;
                case R.id.txtStickerStore:
                    OpenStickerStore();
                    break;
                case R.id.btnTextOk:
                    AddText();
                    break;
                case R.id.imgTextClose:
                    // Removes only the text being edited; with none selected, it just empties the
                    // field.
                    if (currentText != null) {
                        MainContainerArea.removeView(currentText);
                        currentText = null;
                    }
                    edtFinalText.setText("");
                    break;
                case R.id.txtTextStyle:
                    // The text panel's sub-panels set Counter directly; it stays non-zero, so done
                    // stays shown.
                    flyOut(LL_TextMainLayout, top_recycler_view);
                    Counter = 6;
                    break;
                case R.id.txtTextColor:
                    // Puts the shared bar on the text size range before the panel slides in.
                    ShowSeek(true);
                    flyOut(LL_TextMainLayout, fragment_Blur);
                    Counter = 7;
                    break;
                case R.id.txtTextFont:
                    flyOut(LL_TextMainLayout, Fonts_recycler_view);
                    Counter = 8;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragment_Blur serves two panels: the picture's blur (Counter 2) and the text's size with the
     * colour strip (Counter 7).
     */
    private static void ShowSeek(boolean forText) {
        if (forText) {
            txtSeekName.setText("Size");
            seekFinal.setMax(96);
            seekFinal.setProgress(TextSize);
            txtSeekValue.setText("" + TextSize);
            Colors_recycler_view.setVisibility(View.VISIBLE);
        } else {
            txtSeekName.setText("Blur");
            seekFinal.setMax(25);
            seekFinal.setProgress(BlurProgress);
            txtSeekValue.setText("" + BlurProgress);
            Colors_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * The store is the editor's sticker supplier, added the first time it opens. The supplier
     * and its download page make their own toolbars the action bar, so this screen's toolbar is
     * put back afterwards.
     */
    private void OpenStickerStore() {
        // The supplier is added only once and then kept; later openings reuse it and only refill
        // it.
        if (getChildFragmentManager().findFragmentById(R.id.DownloadFragment) == null) {
            // commitNow runs the transaction at once, so the child fragment exists before
            // bindStickerSupplier below fills it.
            getChildFragmentManager().beginTransaction().replace(R.id.DownloadFragment, newStickerSupplier()).commitNow();
            ToolBarControl(getView());
        }
        Counter = 9;
        // The store covers the picture area rather than a bottom panel, so ClosePanel case 9 swaps
        // MainContainerArea back in.
        flyOut(MainContainerArea, DownloadFragment);
        // Runs on every opening, not only the first.
        bindStickerSupplier();
    }

    /** Closes the open panel, one level at a time, as the activities' back key does. */
    private void ClosePanel() {
        // Each case plays back the swap that opened the panel and sets Counter to the parent
        // level; e.g. fonts (8) returns to the text panel (5), and a second done returns to 0.
        switch (Counter) {
            case 1:
                flyOut(curveList, MainMenu);
                Counter = 0;
                break;
            case 2:
                flyOut(fragment_Blur, LL_MainMenu);
                Counter = 0;
                break;
            case 3:
                flyOut(StickerCategory, LL_MainMenu);
                Counter = 0;
                break;
            case 4:
                flyOut(Sticker_recycler_view, StickerCategory);
                Counter = 3;
                break;
            case 5:
                flyOut(LL_TextMainLayout, LL_MainMenu);
                // The close button belongs only to the text panel, so it is hidden on leaving it.
                imgTextClose.setVisibility(View.GONE);
                Counter = 0;
                break;
            case 6:
                flyOut(top_recycler_view, LL_TextMainLayout);
                Counter = 5;
                break;
            case 7:
                flyOut(fragment_Blur, LL_TextMainLayout);
                Counter = 5;
                break;
            case 8:
                flyOut(Fonts_recycler_view, LL_TextMainLayout);
                Counter = 5;
                break;
            case 9:
                flyOut(DownloadFragment, MainContainerArea);
                Counter = 3;
                // Leaving the store returns to the pack list, not the main menu, and the list is
                // rebuilt so new downloads appear.
                StickerCategoryData();
                break;
            case 10:
                // The supplier leaves the pack page itself; this screen only records the level.
                closeStickerDownload();
                Counter = 9;
                break;
            default:
                break;
        }
        // Recomputed after every case, the default one included, so the menu always matches
        // Counter.
        save.setVisible(Counter == 0);
        done.setVisible(Counter != 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items that were already in the menu, so only this screen's items show.
        menu.clear();
        inflater.inflate(R.menu.xpro_final_menu, menu);
        save = menu.findItem(R.id.action_save);
        done = menu.findItem(R.id.action_done);
        // Follows the current Counter, because the menu can be recreated while a panel is open.
        save.setVisible(Counter == 0);
        done.setVisible(Counter != 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                try {
                    SaveImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_done:
                try {
                    ClosePanel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws MainContainerArea (picture, stickers and texts) into a bitmap, which becomes
     * CommonUtilities.FinalBitmap and is written as a JPEG to the app folder.
     */
    private void SaveImage() {
        // Uses the container's laid-out size, so the file keeps the proportions set by
        // FitPictureArea; createBitmap rejects a zero width or height, so the container must have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(MainContainerArea.getWidth(), MainContainerArea.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fills any transparent area, since JPEG keeps no alpha.
        canvas.drawColor(Color.WHITE);
        MainContainerArea.draw(canvas);
        // Set before the write starts, so FinalBitmap holds the result even if the file is not
        // written.
        CommonUtilities.FinalBitmap = bitmap;
        new SaveImageTask(bitmap).execute();
    }

    /** Writes the picture off the main thread, then opens FinalImageActivity with its path. */
    public class SaveImageTask extends AsyncTask<String, String, String> {

        Bitmap bitmap;

        public SaveImageTask(Bitmap _bitmap) {
            bitmap = _bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mContext is the activity captured in onCreateView.
            dia = new ProgressDialog(mContext);
            dia.setMessage("Please Wait ...");
            dia.setIndeterminate(false);
            dia.setCancelable(false);
            dia.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // SDCardPath is joined to the storage root by string concatenation, so no
                // separator is added between them.
                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
                // The result of mkdirs is not checked; if the folder is missing, the
                // FileOutputStream below throws and the task returns null.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The millisecond timestamp gives each save its own file name.
                File file = new File(dir, "PhotoXPro_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Quality 100 is the top JPEG setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    // Closed even when compress or flush throws.
                    out.close();
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null tells onPostExecute that the write failed.
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                // Caught so that a failed dismiss does not stop the path handling below.
                dia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no file written, FinalImageActivity is not opened.
            if (path == null) {
                Toast.makeText(mContext, "Could not save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(mContext, FinalImageActivity.class);
            // The saved file's absolute path travels under the FinalURI key.
            intent.putExtra("FinalURI", path);
            startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- curves and blur

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, including the setProgress calls in ShowSeek.
        txtSeekValue.setText("" + progress);
        // The text size follows the bar at once; the blur waits for the bar to be let go.
        if (Counter == 7) {
            // Size floor of 8 sp; e.g. progress 3 gives 8, while progress 40 gives 40.
            TextSize = Math.max(progress, 8);
            if (currentText != null) {
                // Only the text being edited changes; texts added earlier keep their size.
                currentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the blur is handled here, since the text size was already applied during the drag.
        // Each run recomputes the whole picture, so it waits for the release.
        if (Counter == 2) {
            BlurProgress = seekBar.getProgress();
            new ApplyPictureEffect().execute();
        }
    }

    /** Applies the chosen curve to the original picture, then the blur, off the main thread. */
    public static class ApplyPictureEffect extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dia = new ProgressDialog(mContext);
            dia.setMessage("Please Wait ...");
            dia.setIndeterminate(false);
            dia.setCancelable(false);
            dia.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Always restarts from originalBitmap, so a new curve replaces the old one instead
                // of stacking on it, and the blur goes over the current curve.
                curveBitmap = ApplyCurve(originalBitmap, CurvePosition);
                // At progress 0 the curve result is shown without blur.
                if (BlurProgress > 0) {
                    // The bar value, 1 to 25 here, is passed as the blur's last argument.
                    return CommonUtilities.fastblur(curveBitmap, 1f, BlurProgress);
                }
                return curveBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure the bitmap already on screen is kept.
            return shownBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                // shownBitmap always follows what the ImageView shows.
                shownBitmap = bitmap;
                imgFinalImage.setImageBitmap(bitmap);
                dia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The picture through one of the CurveNames colour matrices (0 is the picture itself). */
    static Bitmap ApplyCurve(Bitmap source, int position) {
        // Starts as the identity; each case sets the matrix for one CurveNames entry.
        ColorMatrix matrix = new ColorMatrix();
        switch (position) {
            case 1:
                // Saturation 0 turns every pixel grey.
                matrix.setSaturation(0f);
                break;
            case 2:
                // Grey first, then a per-channel tint; postConcat applies the tone after the
                // desaturation.
                matrix.setSaturation(0f);
                ColorMatrix tone = new ColorMatrix();
                // Red raised, blue lowered; e.g. a grey of 200 becomes about 214, 190, 156.
                tone.setScale(1.07f, 0.95f, 0.78f, 1f);
                matrix.postConcat(tone);
                break;
            case 3:
                // Saturation above 1 pushes colours further from grey.
                matrix.setSaturation(1.8f);
                break;
            case 4:
                // Warm raises red and cuts blue; Cool in case 5 does the opposite.
                matrix.setScale(1.12f, 1.0f, 0.85f, 1f);
                break;
            case 5:
                matrix.setScale(0.85f, 1.0f, 1.15f, 1f);
                break;
            case 6:
                // Each channel is scaled by 0.8 and lifted by 36, so black becomes 36 and white
                // 240, a flatter range.
                matrix.set(new float[]{
                        0.8f, 0, 0, 0, 36,
                        0, 0.8f, 0, 0, 36,
                        0, 0, 0.8f, 0, 36,
                        0, 0, 0, 1, 0});
                break;
            case 7:
                // Each colour channel becomes 255 minus itself and alpha is kept; e.g. 30 becomes
                // 225.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            default:
                // Original and any unknown index return the same bitmap object, with no copy made.
                return source;
        }
        // A new bitmap every time; the source bitmap is never changed.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    // ---------------------------------------------------------------- stickers

    /**
     * Lists the downloaded sticker packs: the folders under StickerSDCardPath (the download
     * screen unpacks each pack into its own folder), except temp.
     */
    public static void StickerCategoryData() {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + CommonUtilities.StickerSDCardPath);
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty.
        File list[] = file.listFiles();
        ArrayList<StickerCategoryBean> arrayList = new ArrayList<StickerCategoryBean>();
        if (list != null) {
            for (File inFile : list) {
                // Only folders count, and temp is skipped.
                if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                    arrayList.add(new StickerCategoryBean(inFile.getName()));
                }
            }
        }
        BindStrip(StickerCategory_recycler_view, new StickerCategoryAdapter(arrayList, mContext));
    }

    /** Lists the stickers of one downloaded pack with the editor's sticker adapter. */
    public static void StickerData(String SCName) {
        String path = Environment.getExternalStorageDirectory().toString();
        // SCName is the folder name listed by StickerCategoryData, joined by string concatenation.
        File file = new File(path + CommonUtilities.StickerSDCardPath + SCName);
        File list[] = file.listFiles();
        ArrayList<StickerBean> arrayList = new ArrayList<StickerBean>();
        if (list != null) {
            for (File inFile : list) {
                // The favicon files are the pack's icon in StickerCategoryAdapter; they and
                // promo.jpg are left out of the sticker list.
                if (inFile.isFile() && !inFile.getName().equals("promo.jpg") && !inFile.getName().startsWith("favicon.")) {
                    arrayList.add(new StickerBean(inFile.getName(), SCName));
                }
            }
        }
        // Goes through the static fragment because this method is static, while the adapter type
        // depends on the editor.
        BindStrip(Sticker_recycler_view, fragment.newStickerAdapter(arrayList, mContext));
    }

    /**
     * Puts a sticker over the picture, a third of its width, in the middle; it moves, turns and
     * scales with the fingers.
     */
    public static void AddStickers(Bitmap bitmap) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A third of the container width, at least 1 pixel; the height keeps the bitmap's
        // proportions, e.g. a 300 px container and a 200x100 sticker give 100x50.
        int width = Math.max(MainContainerArea.getWidth() / 3, 1);
        // Integer division; the inner max avoids dividing by a zero width.
        int height = Math.max(width * bitmap.getHeight() / Math.max(bitmap.getWidth(), 1), 1);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        // Each sticker gets its own MultiTouchListener, so a gesture on one leaves the others in
        // place.
        imageView.setOnTouchListener(new MultiTouchListener());
        // Added last, so it draws over the picture and over earlier stickers and texts.
        MainContainerArea.addView(imageView);
    }

    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;
            LinearLayout LL_Themes;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                txtThemeName = (TextView) itemView.findViewById(R.id.txtCategoryName);
                LL_Themes = (LinearLayout) itemView.findViewById(R.id.LL_Themes);
            }
        }

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_back_menu_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                // Final so the click listener below keeps this row's pack name.
                final String CategoryName = dataSet.get(listPosition).getSCNAME();
                holder.txtThemeName.setText(CategoryName);
                String path = Environment.getExternalStorageDirectory().toString();
                // Looks for a PNG icon first, then a JPG; with neither, the image is cleared so a
                // recycled row does not keep another pack's icon.
                File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/favicon.png");
                if (!file.exists()) {
                    file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/favicon.jpg");
                }
                if (file.exists()) {
                    holder.imageView.setImageURI(Uri.fromFile(file));
                } else {
                    holder.imageView.setImageDrawable(null);
                }
                holder.LL_Themes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Fills the sticker strip before it slides in.
                            StickerData(CategoryName);
                            flyOut(StickerCategory, Sticker_recycler_view);
                            // 4 lets ClosePanel return to the pack list.
                            Counter = 4;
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

    // ---------------------------------------------------------------- text

    /**
     * OK: a new text over the picture with the chosen look, or the edited words for the text
     * being edited (the one touched last).
     */
    private void AddText() {
        // trim drops leading and trailing spaces, so input made only of spaces counts as empty.
        String words = edtFinalText.getText().toString().trim();
        if (words.length() == 0) {
            Toast.makeText(mContext, "Type your text first", Toast.LENGTH_SHORT).show();
            return;
        }
        // No text is being edited, so a new one is created.
        if (currentText == null) {
            final TextView textView = new TextView(mContext);
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // setPadding takes raw pixels, not dp.
            textView.setPadding(8, 8, 8, 8);
            textView.setOnTouchListener(new View.OnTouchListener() {
                MultiTouchListener multiTouchListener = new MultiTouchListener();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching a text selects it for editing only while a text panel (5 to 8) is
                    // open; at other times the touch only moves it.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && Counter >= 5 && Counter <= 8) {
                        currentText = textView;
                        // Loads the touched text's words into the field.
                        edtFinalText.setText(textView.getText());
                    }
                    // Every touch is still passed on, so the text can be dragged whether or not it
                    // was selected.
                    return multiTouchListener.onTouch(v, event);
                }
            });
            MainContainerArea.addView(textView);
            currentText = textView;
            // A new text takes the current look; later look choices restyle only currentText.
            StyleText(currentText);
        }
        // For an existing text only the words change, and its look stays.
        currentText.setText(words);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard after OK.
            imm.hideSoftInputFromWindow(edtFinalText.getWindowToken(), 0);
        }
    }

    /** Gives a text the chosen colour, size, font and style. */
    static void StyleText(TextView textView) {
        // Null when no text is being edited; the chosen look is still kept for the next text.
        if (textView == null) {
            return;
        }
        textView.setTextColor(TextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize);
        // Family from FontNames, weight and slant from TypefaceStyle, where Shadow (4) maps to
        // NORMAL.
        textView.setTypeface(Typeface.create(FontNames[TextFont], TypefaceStyle(TextStyle)));
        if (TextStyle == 4) {
            // Black shadow with radius 6 and offset 3,3; every other style resets it, so switching
            // away from Shadow removes it.
            textView.setShadowLayer(6f, 3f, 3f, Color.BLACK);
        } else {
            textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
    }

    /**
     * Maps a StyleNames index to a Typeface style constant; 0, 4 and any other index give NORMAL.
     */
    static int TypefaceStyle(int style) {
        switch (style) {
            case 1:
                return Typeface.BOLD;
            case 2:
                return Typeface.ITALIC;
            case 3:
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /** One strip of choices: curves, text styles, fonts or colours. */
    public static class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.MyViewHolder> {

        /**
         * kind decides both how a row is drawn and what a click on it changes.
         */
        static final int CURVE = 0;
        static final int STYLE = 1;
        static final int FONT = 2;
        static final int COLOR = 3;

        String[] names;
        int kind;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtOption;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtOption = (TextView) itemView.findViewById(R.id.txtOption);
            }
        }

        public OptionAdapter(String[] names, int kind) {
            this.names = names;
            this.kind = kind;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_final_option_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Typeface and background are reset on every bind, because rows are recycled across
            // positions.
            holder.txtOption.setText(names[position]);
            holder.txtOption.setTypeface(Typeface.DEFAULT);
            holder.txtOption.setBackgroundColor(0xFF424242);
            if (kind == STYLE) {
                // Style rows preview themselves, with the position serving as the StyleNames
                // index.
                holder.txtOption.setTypeface(Typeface.create(Typeface.DEFAULT, TypefaceStyle(position)));
            } else if (kind == FONT) {
                holder.txtOption.setTypeface(Typeface.create(names[position], Typeface.NORMAL));
            } else if (kind == COLOR) {
                // Colour rows show only their colour.
                holder.txtOption.setBackgroundColor(Colors[position]);
            }
            holder.txtOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (kind == CURVE) {
                            CurvePosition = position;
                            // A new curve reruns the whole effect, so the current blur is applied
                            // again on top.
                            new ApplyPictureEffect().execute();
                        } else if (kind == STYLE) {
                            TextStyle = position;
                            // Stores the choice, then restyles only the text being edited, if
                            // there is one.
                            StyleText(currentText);
                        } else if (kind == FONT) {
                            TextFont = position;
                            StyleText(currentText);
                        } else {
                            TextColor = Colors[position];
                            StyleText(currentText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    // ---------------------------------------------------------------- panels

    /**
     * Plays the exit animation on view; when it ends, view is hidden and viewFlyIn is shown with
     * the entry animation.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        // Loaded fresh on each call, because each call's listener holds its own pair of views.
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                // The exit view is hidden only once its animation ends; then the entry view starts
                // animating and is made visible.
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
        // Callers change Counter right away, before this swap finishes.
        view.startAnimation(animation);
    }

    /**
     * The entry half of flyOut; it only animates, and flyOut sets the visibility.
     */
    private static void flyIn(final View view) {
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                // Clears the finished animation so the view draws in its normal place.
                view.clearAnimation();
            }
        });
        view.startAnimation(animation);
    }
}
