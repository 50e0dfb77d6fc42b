/*
 * Hosts the photo editor: onCreate puts an XProMainFragment into XProMainContainer, and each back
 * press is handled according to whichever fragment fills that container. XProMainFragment and
 * XProFinalImageFragment each keep a static Counter that names the open sub-panel. Back slides
 * that panel out with flyOut, shows its parent and sets Counter to the parent's value, so repeated
 * presses climb down to 0. At 0 a dialog offers to discard changes; confirming empties temp
 * folders under external storage and finishes the activity. The static uri, activity and context
 * fields let other classes reach the launch image and this activity.
 */
package com.priretro.photoxpro.PhotoXPro.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.priretro.photoxpro.PhotoXPro.fragments.XProFinalImageFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProMainFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProStickerSupplierFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProSupplierFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.io.File;

public class PhotoXProMainActivity extends AppCompatActivity {


     /**
      * Written by startWithUri before the activity starts. It is shared by all instances, and each
      * launch overwrites it.
      */
     public static Uri uri;
    /**
     * Assigned in onCreate, so it holds the most recently created instance. It is null until the
     * first onCreate runs.
     */
    public static AppCompatActivity activity;
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_xpro_main);
        activity = this;
        context = this;
        // Built only for what its constructor does; the instance is not kept.
        new AddOptimization(PhotoXProMainActivity.this);

        // Each onCreate, including one after recreation, replaces the container's contents with a
        // new XProMainFragment.
        XProMainFragment xProMainFragment = new XProMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.XProMainContainer, xProMainFragment).commit();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory the editor requests a garbage collection and then closes itself rather
        // than keep its editing state.
        System.gc();
        finish();
    }
    /**
     * Passes _uri both as the intent data and through the static uri field. The static field is
     * set before startActivity, so it is already in place when the new activity runs.
     */
    public static void startWithUri(Context context, Uri _uri)
    {
        Intent intent = new Intent(context, PhotoXProMainActivity.class);
        intent.setData(_uri);
        uri = _uri;
        context.startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // The fragment in XProMainContainer chooses the back behaviour; any other fragment, or
        // none, falls through to the default handling at the end.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.XProMainContainer);
        getSupportFragmentManager();
        if (fragment instanceof XProMainFragment) {

            // While DialogCounter is 1, the press is swallowed and nothing changes.
            if (XProMainFragment.DialogCounter == 1) {
            }else if(XProMainFragment.Counter != 0) {
                // Levels 1 to 3 return to the main menu, and their toolbar swap puts next back in
                // place of done. Nested levels return to their parent panel: 4 goes to 3, 6 goes
                // to 3 and 7 goes to 6. A value not listed, such as 5, leaves everything as it is.
                switch (XProMainFragment.Counter) {
                    case 1:
                        XProMainFragment.flyOut(XProMainFragment.Theme_recycler_view, XProMainFragment.MainMenu);
                        XProMainFragment.next.setVisible(true);
                        XProMainFragment.done.setVisible(false);
                        XProMainFragment.Counter = 0;
                        break;
                    case 2:
                        XProMainFragment.flyOut(XProMainFragment.fragment_Blur, XProMainFragment.LL_MainMenu);
                        XProMainFragment.next.setVisible(true);
                        XProMainFragment.done.setVisible(false);
                        XProMainFragment.Counter = 0;
                        break;
                    case 3:
                        XProMainFragment.flyOut(XProMainFragment.LL_BackGroupData, XProMainFragment.LL_MainMenu);
                        XProMainFragment.next.setVisible(true);
                        XProMainFragment.done.setVisible(false);
                        XProMainFragment.Counter = 0;
                        break;
                    case 4:
                        XProMainFragment.flyOut(XProMainFragment.background_image_recycler, XProMainFragment.LL_BackGroupData);
                        XProMainFragment.Counter = 3;
                        break;
                    case 6:
                        XProMainFragment.next.setVisible(false);
                        XProMainFragment.done.setVisible(true);
                        // Leaving the supplier panel shows LL_MainLayout again at level 3.
                        // BackGroupData then rebuilds the group list for the static CategoryName.
                        XProMainFragment.flyOut(XProMainFragment.SupplierFragment, XProMainFragment.LL_MainLayout);
                        XProMainFragment.Counter = 3;

                        XProMainFragment.BackGroupData(XProMainFragment.CategoryName);

                        break;

                    case 7:
                        XProMainFragment.next.setVisible(false);
                        XProMainFragment.done.setVisible(true);
                        // Leaving the supplier's background panel rebinds the supplier list for
                        // BCID and steps back to level 6. done stays visible.
                        XProMainFragment.flyOut(XProSupplierFragment.BackGroundFragment, XProSupplierFragment.RL_SupplierMainFragment);
                        XProSupplierFragment.BindData(XProMainFragment.BCID);
                        XProMainFragment.Counter = 6;

                        break;
                }
            } else {
                // At the top level the press asks before discarding. No only dismisses the dialog.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)


                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Only the direct entries of each temp folder are deleted. A
                                // folder that does not exist is skipped by the isDirectory check,
                                // and the result of each delete is not checked.
                                File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "themes/temp");
                                if (direct.isDirectory()) {
                                    for (String s : direct.list()) {
                                        new File(direct, s).delete();
                                    }
                                }
                                //////////////Delete temp directory Background/////////////////
                                File backDirect = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");
                                if (backDirect.isDirectory()) {
                                    for (String s : backDirect.list()) {
                                        new File(backDirect, s).delete();
                                    }
                                }
                                // The activity finishes after the clean-up, whether or not each
                                // delete succeeded.
                                PhotoXProMainActivity.this.finish();
                            }
                        })
                        .show();
            }

        } else if (fragment instanceof XProFinalImageFragment) {
           if(XProFinalImageFragment.Counter != 0) {
               // The final-image screen uses the same scheme. Levels 1, 2, 3 and 5 return to the
               // main menu and bring back save. Nested levels step to their parent: 4 goes to 3;
               // 6, 7 and 8 go to 5; 9 goes to 3; 10 goes to 9.
               switch (XProFinalImageFragment.Counter) {
                case 1:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.curveList, XProFinalImageFragment.MainMenu);
                    XProFinalImageFragment.Counter = 0;
                    XProFinalImageFragment.save.setVisible(true);
                    XProFinalImageFragment.done.setVisible(false);
                    break;
                case 2:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.fragment_Blur, XProFinalImageFragment.LL_MainMenu);
                    XProFinalImageFragment.Counter = 0;
                    XProFinalImageFragment.save.setVisible(true);
                    XProFinalImageFragment.done.setVisible(false);
                    break;
                case 3:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.StickerCategory, XProFinalImageFragment.LL_MainMenu);
                    XProFinalImageFragment.Counter = 0;
                    XProFinalImageFragment.save.setVisible(true);
                    XProFinalImageFragment.done.setVisible(false);
                    break;
                case 4:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.Sticker_recycler_view, XProFinalImageFragment.StickerCategory);
                    XProFinalImageFragment.Counter = 3;
                    break;

                case 5:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_TextMainLayout, XProFinalImageFragment.LL_MainMenu);
                    XProFinalImageFragment.Counter = 0;
                    XProFinalImageFragment.save.setVisible(true);
                    XProFinalImageFragment.done.setVisible(false);
                    break;
                case 6:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.top_recycler_view, XProFinalImageFragment.LL_TextMainLayout);
                    XProFinalImageFragment.Counter = 5;
                    break;

                case 7:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.fragment_Blur, XProFinalImageFragment.LL_TextMainLayout);
                    XProFinalImageFragment.Counter = 5;
                    break;

                case 8:
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.Fonts_recycler_view, XProFinalImageFragment.LL_TextMainLayout);
                    XProFinalImageFragment.Counter = 5;
                    break;
                case 9:
                    // Closing the download panel reloads the sticker category data before
                    // returning to level 3.
                    XProFinalImageFragment.flyOut(XProFinalImageFragment.DownloadFragment, XProFinalImageFragment.MainContainerArea);
                    XProFinalImageFragment.Counter = 3;
                    XProFinalImageFragment.StickerCategoryData();
                    break;

                case 10:
                    // Level 10 goes back to the sticker supplier list and rebinds it.
                    XProFinalImageFragment.flyOut(XProStickerSupplierFragment.BackGroundFragment, XProStickerSupplierFragment.RL_SupplierMainFragment);
                    XProStickerSupplierFragment.BindData();
                    XProFinalImageFragment.Counter = 9;
                    break;
            }
           }else {


               new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                       .setTitleText("Are you sure?")
                       .setContentText("You want to Reset All Changes ...!")
                       .setCancelText("No")
                       .setConfirmText("Yes")
                       .showCancelButton(true)


                       .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sDialog) {
                               sDialog.cancel();
                           }
                       })
                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                                File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "themes/temp");
                                if (direct.isDirectory()) {
                                    for (String s : direct.list()) {
                                        new File(direct, s).delete();
                                    }
                                }
                                 // This dialog also empties the sticker temp folder, which the
                                 // main screen's dialog leaves alone.
                                 File sticker = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (sticker.isDirectory()) {
                                    for (String s : sticker.list()) {
                                        new File(sticker, s).delete();
                                    }
                                }
                                //////////////Delete temp directory Background/////////////////
                                File backDirect = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");
                                if (backDirect.isDirectory()) {
                                    for (String s : backDirect.list()) {
                                        new File(backDirect, s).delete();
                                    }
                                }
                               PhotoXProMainActivity.this.finish();
                           }
                       })
                       .show();
           }


        } else {
            // Default back handling for any fragment other than the two editor screens.
            super.onBackPressed();
        }
    }
}
