/*
 * Hosts the magic-effect editor. startWithUri stores the picked image in a static field and starts
 * the activity, and onCreate puts a MagicEffectMainFragment into MainContainer. Back presses work
 * as a small state machine driven by static counters on the two editor fragments. Each step slides
 * the open panel out, shows its parent and moves the counter to the parent's level. At the top
 * level a confirmation dialog closes the editor, and when it is closed from the final-image screen
 * three temp folders are emptied first.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.activities;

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

import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.FilterFragment.MagicFinalImageFragment;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.FilterFragment.MagicStickerSupplierFragment;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment.MagicEffectMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.io.File;

public class MagicEffectActivity extends AppCompatActivity {

    /**
     * Set by startWithUri before the activity starts, so code can read the image without going
     * through the intent; it keeps its value until it is overwritten.
     */
    public static Uri uri = null;
    /**
     * Set in onCreate so other classes can reach the running editor through a static field.
     */
    public static AppCompatActivity activity;

    public MagicEffectActivity() {
    }

    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, MagicEffectActivity.class);
        intent.setData(_uri);
        uri = _uri;
        context.startActivity(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        finish();
    }

    public static Bitmap bmpBlend = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_frame_magic_effect);
        activity = MagicEffectActivity.this;

        final AddOptimization addOptimization = new AddOptimization(MagicEffectActivity.this);

        // replace keeps a single fragment in MainContainer, and onBackPressed depends on that when
        // it looks the fragment up by id.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each editor session opens its pack in portrait; the layout is kept only across edits.
        MagicEffectMainFragment.SPFlag = true;
        MagicEffectMainFragment phFrMainFragment = new MagicEffectMainFragment();
        fragmentManager.beginTransaction().replace(R.id.MainContainer, phFrMainFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // How back is handled depends on which fragment currently fills MainContainer.
        Fragment mainfragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mainfragment instanceof MagicEffectMainFragment) {
            // Only ClickCounter 1 is handled: the sticker category panel slides out and the next
            // icon comes back. Any other nonzero value makes back do nothing.
            if (MagicEffectMainFragment.ClickCounter != 0) {
                if (MagicEffectMainFragment.ClickCounter == 1) {
                    MagicEffectMainFragment.ClickCounter = 0;
                    MagicEffectMainFragment.imgNext.setIcon(R.drawable.ic_next);

                    MagicEffectMainFragment.flyOut(MagicEffectMainFragment.StickerCategoryData, MagicEffectMainFragment.StickerCategory);
                }

            } else {
                // Back never leaves at once from the top level. Only Yes finishes the activity,
                // and No just dismisses the dialog.
                SweetAlertDialog PGDilaog = new SweetAlertDialog(MagicEffectActivity.this, SweetAlertDialog.WARNING_TYPE);
                PGDilaog.setTitleText("Are you sure?")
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
                                System.gc();
                                finish();
                            }
                        })
                        .show();
            }


        } else if (mainfragment instanceof MagicFinalImageFragment) {
            // Counter names the open panel, and each case sets it to the parent's level: 0 for the
            // main menu, 3 for sticker categories, 5 for the text layout and 9 for the download
            // panel. For example, starting at 10, presses move it 10→9→3→0, and the fourth press
            // opens the dialog.
            if (MagicFinalImageFragment.Counter != 0) {
                switch (MagicFinalImageFragment.Counter) {
                    case 1:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.curveList, MagicFinalImageFragment.MainMenu);
                        MagicFinalImageFragment.Counter = 0;
                        // Back at the main menu, the save action is shown again and done is
                        // hidden.
                        MagicFinalImageFragment.save.setVisible(true);
                        MagicFinalImageFragment.done.setVisible(false);
                        break;

                    case 2:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.fragment_Blur, MagicFinalImageFragment.LL_MainMenu);
                        MagicFinalImageFragment.Counter = 0;
                        MagicFinalImageFragment.save.setVisible(true);
                        MagicFinalImageFragment.done.setVisible(false);
                        break;

                    case 3:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.StickerCategory, MagicFinalImageFragment.LL_MainMenu);
                        MagicFinalImageFragment.Counter = 0;
                        MagicFinalImageFragment.save.setVisible(true);
                        MagicFinalImageFragment.done.setVisible(false);
                        break;
                    case 4:
                        // Leaving the sticker list returns to the category panel instead of the
                        // menu, so Counter goes to 3 and the menu actions stay as they are.
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.Sticker_recycler_view, MagicFinalImageFragment.StickerCategory);
                        MagicFinalImageFragment.Counter = 3;
                        break;
                    case 5:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.LL_TextMainLayout, MagicFinalImageFragment.LL_MainMenu);
                        MagicFinalImageFragment.Counter = 0;
                        MagicFinalImageFragment.save.setVisible(true);
                        MagicFinalImageFragment.done.setVisible(false);
                        break;
                    case 6:
                        // Cases 6, 7 and 8 are sub-panels of the text layout, so closing any of
                        // them returns to level 5.
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.top_recycler_view, MagicFinalImageFragment.LL_TextMainLayout);
                        MagicFinalImageFragment.Counter = 5;
                        break;
                    case 7:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.fragment_Blur, MagicFinalImageFragment.LL_TextMainLayout);
                        MagicFinalImageFragment.Counter = 5;
                        break;
                    case 8:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.Fonts_recycler_view, MagicFinalImageFragment.LL_TextMainLayout);
                        MagicFinalImageFragment.Counter = 5;
                        break;
                    case 9:
                        MagicFinalImageFragment.flyOut(MagicFinalImageFragment.DownloadFragment, MagicFinalImageFragment.MainContainerArea);
                        MagicFinalImageFragment.Counter = 3;
                        // When the download panel closes, the sticker category data is built
                        // again.
                        MagicFinalImageFragment.StickerCategoryData();
                        break;
                    case 10:
                        MagicFinalImageFragment.flyOut(MagicStickerSupplierFragment.BackGroundFragment, MagicStickerSupplierFragment.RL_SupplierMainFragment);
                        // When the supplier's background panel closes, its list is bound again
                        // before control returns to level 9.
                        MagicStickerSupplierFragment.BindData();
                        MagicFinalImageFragment.Counter = 9;
                        break;
                }

            } else {
                SweetAlertDialog PGDilaog = new SweetAlertDialog(MagicEffectActivity.this, SweetAlertDialog.WARNING_TYPE);
                PGDilaog.setTitleText("Are you sure?")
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

                                // Only the files directly inside each temp folder are deleted, and
                                // the folder itself stays. A folder that does not exist fails the
                                // isDirectory check and is skipped.
                                File directDel = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "themes/temp");
                                if (directDel.isDirectory()) {
                                    String[] children = directDel.list();
                                    for (String aChildren : children) {
                                        new File(directDel, aChildren).delete();
                                    }
                                }

                                directDel = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (directDel.isDirectory()) {
                                    String[] children = directDel.list();
                                    for (String aChildren : children) {
                                        new File(directDel, aChildren).delete();
                                    }
                                }

                                directDel = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");
                                if (directDel.isDirectory()) {
                                    String[] children = directDel.list();
                                    for (String aChildren : children) {
                                        new File(directDel, aChildren).delete();
                                    }
                                }

                                // The activity finishes only after all three folders have been
                                // handled.
                                finish();
                            }
                        })
                        .show();
            }

        } else {
            // Any other fragment gets the default back handling.
            super.onBackPressed();
        }
    }

}
