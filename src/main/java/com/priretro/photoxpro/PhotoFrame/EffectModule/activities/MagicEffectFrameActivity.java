/*
 * Hosts the photo-frame effect editor: it shows FrameMagicEffectMainFragment in R.id.MainContainer
 * at start, and adapters later swap other fragments into that container. startWithUri stores the
 * chosen Uri in a static field and launches the activity. The activity publishes itself in a
 * static field so other classes can reach its fragment manager. Back presses are steered by the
 * static Counter field of whichever fragment is in the container: each nonzero value closes one
 * open panel, and zero asks the user before leaving. Leaving from FrameFinalImageFragment also
 * empties three temp folders on external storage.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment.FrameFinalImageFragment;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment.FrameStickerSupplierFragment;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment.FrameMagicEffectMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.io.File;

public class MagicEffectFrameActivity extends AppCompatActivity {

    /**
     * Set by startWithUri before the activity is launched, so it already holds the Uri by the time
     * onCreate runs; it is the same Uri that is placed in the Intent data.
     */
    public static Uri uri = null;
    /**
     * Assigned in onCreate; the supplier adapters read it to get the support fragment manager and
     * replace R.id.MainContainer, so it must be set before any of their rows are tapped.
     */
    public static AppCompatActivity activity;

    public static Bitmap bmpBlend = null;

    /**
     * Stores the Uri in two places, as the Intent data and in the static field, and starts the
     * activity from the caller's context.
     */
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, MagicEffectFrameActivity.class);
        intent.setData(_uri);
        uri = _uri;
        context.startActivity(intent);
    }

    /**
     * Whenever the system reports low memory, the activity requests a garbage collection and
     * closes itself, dropping any unsaved work in its fragments.
     */
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        this.finish();
    }

    /**
     * Order matters here: the layout must be inflated before the fragment can go into
     * R.id.MainContainer, and the static activity must be set before fragments and adapters use
     * it.
     */
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.photo_frame_magic_effect);
        activity = this;
        new AddOptimization(this);

        final FrameMagicEffectMainFragment mainFragment = new FrameMagicEffectMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The transaction uses replace without addToBackStack, so the main fragment is the root of
        // the container and no pop can reveal an empty container.
        fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
    }

    /**
     * Back navigation is a small state machine. Counter on the current fragment records which
     * panel is open, each case closes that panel through flyOut and sets Counter to the state it
     * returns to, and zero means nothing is open.
     */
    public void onBackPressed() {
        Fragment itemFragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        FragmentManager fm = getSupportFragmentManager();

        // For the main fragment only state 1 is handled; any other nonzero Counter falls through
        // the switch, and the back press is consumed without any visible change.
        if (itemFragment instanceof FrameMagicEffectMainFragment) {
            if (FrameMagicEffectMainFragment.Counter != 0) {
                switch (FrameMagicEffectMainFragment.Counter) {
                    case 1:
                        // Resetting to 0 and swapping done back to next returns the menu to its
                        // first-level look, so the next back press shows the exit dialog.
                        FrameMagicEffectMainFragment.Counter = 0;
                        FrameMagicEffectMainFragment.done.setVisible(false);
                        FrameMagicEffectMainFragment.next.setVisible(true);
                        FrameMagicEffectMainFragment.flyOut(FrameMagicEffectMainFragment.StickerCategoryData, FrameMagicEffectMainFragment.StickerCategory);
                        break;
                }
            } else {
                // At state 0 super.onBackPressed is never called, so leaving needs a confirmation.
                // "No" only dismisses the dialog, and "Yes" requests a garbage collection and
                // finishes the activity.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        System.gc();
                        finish();
                    }
                }).show();

            }
        } else if (itemFragment instanceof FrameFinalImageFragment) {
            //***************************************************** FrameFinalImageFragment

            if (FrameFinalImageFragment.Counter != 0) {
                // Top-level panels (1, 2, 3, 5) return to 0 and restore save in place of done.
                // Nested panels step back to their parent: 4 goes to 3, and 6, 7 and 8 go to 5,
                // leaving the menu items alone. States 9 and 10 also go back one level. For
                // example, from the sticker list (4) three back presses go 4 to 3, 3 to 0, and
                // then open the dialog.
                switch (FrameFinalImageFragment.Counter) {
                    //******************** For Filter
                    case 1:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.curveList, FrameFinalImageFragment.MainMenu);
                        FrameFinalImageFragment.Counter = 0;
                        FrameFinalImageFragment.save.setVisible(true);
                        FrameFinalImageFragment.done.setVisible(false);
                        break;

                    //******************* blur
                    case 2:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.fragment_Blur, FrameFinalImageFragment.LL_MainMenu);
                        FrameFinalImageFragment.Counter = 0;
                        FrameFinalImageFragment.save.setVisible(true);
                        FrameFinalImageFragment.done.setVisible(false);
                        break;

                    //******************** For sticker ***************************************
                    case 3:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.StickerCategory, FrameFinalImageFragment.LL_MainMenu);
                        FrameFinalImageFragment.Counter = 0;
                        FrameFinalImageFragment.save.setVisible(true);
                        FrameFinalImageFragment.done.setVisible(false);
                        break;
                    case 4:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.Sticker_recycler_view, FrameFinalImageFragment.StickerCategory);
                        // Staying at 3 keeps the sticker category panel open, so the next press
                        // closes it and shows save again.
                        FrameFinalImageFragment.Counter = 3;
                        break;

                    //**************************** For Text **************************************
                    case 5:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.LL_TextMainLayout, FrameFinalImageFragment.LL_MainMenu);
                        FrameFinalImageFragment.Counter = 0;
                        FrameFinalImageFragment.save.setVisible(true);
                        FrameFinalImageFragment.done.setVisible(false);
                        break;

                    case 6: // For CHange Text Style
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.top_recycler_view, FrameFinalImageFragment.LL_TextMainLayout);
                        FrameFinalImageFragment.Counter = 5;
                        break;

                    //************* for text color
                    case 7:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.fragment_Blur, FrameFinalImageFragment.LL_TextMainLayout);
                        FrameFinalImageFragment.Counter = 5;
                        break;

                    // for font change
                    case 8:
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.Fonts_recycler_view, FrameFinalImageFragment.LL_TextMainLayout);
                        FrameFinalImageFragment.Counter = 5;
                        break;

                    case 9:
                        // Leaving the download view lands in sticker-category state 3 and reloads
                        // the category data so it shows what was just fetched.
                        FrameFinalImageFragment.flyOut(FrameFinalImageFragment.DownloadFragment, FrameFinalImageFragment.MainContainerArea);
                        FrameFinalImageFragment.Counter = 3;
                        FrameFinalImageFragment.StickerCategoryData();
                        break;

                    case 10:
                        // State 10 uses views owned by FrameStickerSupplierFragment, so BindData
                        // refreshes that fragment's list before Counter drops back to 9.
                        FrameFinalImageFragment.flyOut(FrameStickerSupplierFragment.BackGroundFragment, FrameStickerSupplierFragment.RL_SupplierMainFragment);
                        FrameStickerSupplierFragment.BindData();
                        FrameFinalImageFragment.Counter = 9;
                        break;

                }
            } else {
                // The same confirmation as above, except that "Yes" also empties the theme,
                // sticker and background temp folders before finishing.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        //********************For Theme deletion

                        File theme = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "themes/temp");
                        // The isDirectory check skips the loop when the folder is absent. Only
                        // direct children are deleted and the temp folder itself stays;
                        // File.delete returns false for a non-empty subdirectory, which is then
                        // left in place.
                        if (theme.isDirectory()) {
                            String[] children = theme.list();
                            for (String aChildren : children) {
                                new File(theme, aChildren).delete();
                            }
                        }
                        //********************for Sticker Deletion
                        File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                        // The sticker temp folder is built from StickerSDCardPath rather than
                        // SDCardPath, so it can sit in a different tree from the theme and
                        // background folders.
                        if (direct.isDirectory()) {
                            String[] children = direct.list();
                            for (String aChildren : children) {
                                new File(direct, aChildren).delete();
                            }
                        }
                        //********************for background Deletion
                        File back = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");

                        // Cleared the same way as the theme folder: only direct children, and only
                        // when the folder exists.
                        if (back.isDirectory()) {
                            String[] children = back.list();
                            for (String aChildren : children) {
                                new File(back, aChildren).delete();
                            }
                        }
                        // This runs only after all three deletions, which happen synchronously
                        // inside the click handler.
                        finish();
                    }
                }).show();

            }

        } else {
            // For any other fragment, such as the PhotoFrameMoreFragment the adapters push with
            // addToBackStack, the default handling pops the back stack and returns to the previous
            // fragment.
            super.onBackPressed();
        }
    }
}
