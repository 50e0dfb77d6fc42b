/*
 * Runs the grid collage editor. onCreate stores the instance in the static fields and puts a fresh
 * NewCollageMainFragment into ClgMainContainer. Later editor screens replace that fragment in the
 * same container. Back handling reads the static Counter of the fragment now in the container. If
 * a panel is open, back slides it out, slides its parent panel in and sets Counter to the parent's
 * value. At Counter 0 it asks whether to discard everything. Any other fragment gets the default
 * back handling.
 */
package com.priretro.photoxpro.NewCollage.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.priretro.photoxpro.NewCollage.Fragment.NClgFinalImageFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NClgStickerSupplierFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NClgSupplierFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NewCollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.io.File;

/**
 * Hosts the grid collage (the photos in CommonUtilities.bitmapArrayList, no theme) and routes the
 * back key through the static Counter of whichever fragment fills ClgMainContainer, as
 * CollageActivity does for the theme collage. It shares CollageActivity's layout.
 */
public class NewCollageActivity extends AppCompatActivity {

    /**
     * Static references to the latest instance, set in onCreate; the fragments install their
     * toolbars through activity.
     */
    public static Context context;

    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction below, because ClgMainContainer is defined
        // in it.
        setContentView(R.layout.clg_activity_collage);
        context = this;
        activity = this;

        new AddOptimization(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        NewCollageMainFragment newCollageMainFragment = new NewCollageMainFragment();
        // This runs on every onCreate, recreation included, so a fragment restored into the
        // container is swapped for a fresh main fragment.
        fragmentManager.beginTransaction()
                .replace(R.id.ClgMainContainer, newCollageMainFragment)
                .commit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure the editor closes without the reset dialog, so the download temp
        // folders and the picked photos in CommonUtilities are left as they are.
        System.gc();
        finish();
    }

    @Override
    public void onBackPressed() {
        // findFragmentById gives the fragment most recently added to the container, so the checks
        // below follow whichever editor screen is showing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ClgMainContainer);
        if (fragment instanceof NewCollageMainFragment) {
            // Counter 0 is the main menu; any other value names an open panel, and back returns
            // to that panel's parent.
            if (NewCollageMainFragment.Counter != 0) {
                // A Counter value with no case here (such as 1 or 5) does nothing, and the back
                // press is consumed. A new panel needs its own case.
                switch (NewCollageMainFragment.Counter) {
                    case 2:
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.fragment_Blur,
                                NewCollageMainFragment.LL_MainMenu);
                        // Coming back to Counter 0 restores the main menu's toolbar state: next is
                        // shown and done is hidden.
                        NewCollageMainFragment.next.setVisible(true);
                        NewCollageMainFragment.done.setVisible(false);
                        NewCollageMainFragment.Counter = 0;
                        break;
                    case 3:
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.LL_BackGroupData,
                                NewCollageMainFragment.LL_MainMenu);
                        NewCollageMainFragment.next.setVisible(true);
                        NewCollageMainFragment.done.setVisible(false);
                        NewCollageMainFragment.Counter = 0;
                        break;
                    // Panel 4 is a background group's images, which open over the group list. Back
                    // goes one level up to Counter 3, and next and done stay as they are for a
                    // panel.
                    case 4:
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.background_image_recycler,
                                NewCollageMainFragment.LL_BackGroupData);
                        NewCollageMainFragment.Counter = 3;
                        break;
                    case 6:
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.SupplierFragment,
                                NewCollageMainFragment.LL_MainLayout);
                        NewCollageMainFragment.Counter = 3;
                        // Groups downloaded in the store show up in the list on the way back.
                        NewCollageMainFragment.BackGroupData(NewCollageMainFragment.CategoryName);
                        break;
                    case 7:
                        // Panel 7 is a pack's detail inside the store. Back shows the store list
                        // again (Counter 6) and rebinds it for the category in BCID.
                        NewCollageMainFragment.flyOut(NClgSupplierFragment.BackGroundFragment,
                                NClgSupplierFragment.RL_SupplierMainFragment);
                        NClgSupplierFragment.BindData(NewCollageMainFragment.BCID);
                        NewCollageMainFragment.Counter = 6;
                        break;
                }
            } else {
                // From the collage's main menu, the reset keeps the sticker temp folder.
                confirmReset(false);
            }
        } else if (fragment instanceof NClgFinalImageFragment) {
            if (NClgFinalImageFragment.Counter != 0) {
                switch (NClgFinalImageFragment.Counter) {
                    case 1:
                        // Cases 1, 2, 3 and 5 close a top-level tool, so they return to Counter 0
                        // and put save and done back as they are on the main menu.
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.curveList,
                                NClgFinalImageFragment.MainMenu);
                        NClgFinalImageFragment.Counter = 0;
                        NClgFinalImageFragment.save.setVisible(true);
                        NClgFinalImageFragment.done.setVisible(false);
                        break;
                    case 2:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.fragment_Blur,
                                NClgFinalImageFragment.LL_MainMenu);
                        NClgFinalImageFragment.Counter = 0;
                        NClgFinalImageFragment.save.setVisible(true);
                        NClgFinalImageFragment.done.setVisible(false);
                        break;
                    case 3:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.StickerCategory,
                                NClgFinalImageFragment.LL_MainMenu);
                        NClgFinalImageFragment.Counter = 0;
                        NClgFinalImageFragment.save.setVisible(true);
                        NClgFinalImageFragment.done.setVisible(false);
                        break;
                    case 4:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.Sticker_recycler_view,
                                NClgFinalImageFragment.StickerCategory);
                        NClgFinalImageFragment.Counter = 3;
                        break;
                    case 5:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.LL_TextMainLayout,
                                NClgFinalImageFragment.LL_MainMenu);
                        NClgFinalImageFragment.Counter = 0;
                        // The text panel's close icon is hidden along with the panel. Cases 6 to 8
                        // close a sub-panel and return into the text panel (Counter 5).
                        NClgFinalImageFragment.imgTextClose.setVisibility(View.GONE);
                        NClgFinalImageFragment.save.setVisible(true);
                        NClgFinalImageFragment.done.setVisible(false);
                        break;
                    case 6:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.top_recycler_view,
                                NClgFinalImageFragment.LL_TextMainLayout);
                        NClgFinalImageFragment.Counter = 5;
                        break;
                    case 7:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.fragment_Blur,
                                NClgFinalImageFragment.LL_TextMainLayout);
                        NClgFinalImageFragment.Counter = 5;
                        break;
                    case 8:
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.Fonts_recycler_view,
                                NClgFinalImageFragment.LL_TextMainLayout);
                        NClgFinalImageFragment.Counter = 5;
                        break;
                    case 9:
                        // Panel 9 is the sticker store shown over MainContainerArea. Back returns
                        // to the category list (Counter 3) and rebuilds it, so stickers downloaded
                        // in the store appear there.
                        NClgFinalImageFragment.flyOut(NClgFinalImageFragment.DownloadFragment,
                                NClgFinalImageFragment.MainContainerArea);
                        NClgFinalImageFragment.Counter = 3;
                        NClgFinalImageFragment.StickerCategoryData();
                        break;
                    case 10:
                        // Panel 10 is a pack's detail inside the sticker store. Back returns to
                        // the store (Counter 9) after refreshing its adapter and rebinding its
                        // list.
                        NClgFinalImageFragment.flyOut(NClgStickerSupplierFragment.BackGroundFragment,
                                NClgStickerSupplierFragment.RL_SupplierMainFragment);
                        NClgStickerSupplierFragment.stickerCategoryAdapter.notifyDataSetChanged();
                        NClgStickerSupplierFragment.BindData();
                        NClgFinalImageFragment.Counter = 9;
                        break;
                }
            } else {
                // Only the final screen passes true, because only there can stickers have been
                // downloaded into the sticker temp folder.
                confirmReset(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks before leaving the editor; "Yes" empties the download temp folders (and the sticker
     * one from the final screen), clears the picked photos and finishes.
     */
    private void confirmReset(final boolean withStickers) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want to Reset All Changes ...!")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // "No" only closes the dialog; the Counter and the editor stay as they
                        // were.
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (withStickers) {
                            deleteFilesIn(new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp"));
                        }
                        deleteFilesIn(new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp"));
                        sweetAlertDialog.dismiss();
                        // finish only schedules the close, so the two clears below still run in
                        // this click.
                        finish();
                        CommonUtilities.bitmapArrayList.clear();
                        CommonUtilities.image_uris.clear();
                    }
                })
                .show();
    }

    private static void deleteFilesIn(File dir) {
        // A missing folder, or a path that is a file, is skipped. Only direct children are
        // deleted, and File.delete fails on a non-empty subfolder, so nested folders survive.
        if (dir.isDirectory()) {
            for (String fileName : dir.list()) {
                new File(dir, fileName).delete();
            }
        }
    }
}
