/*
 * Fills in the four hooks FinalImageFragment calls, so its sticker panel is backed by the collage
 * editor's supplier fragment and adapter instead of another editor's.
 */
package com.priretro.photoxpro.Callege.ImagePicker.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.priretro.photoxpro.Callege.ImagePicker.adapter.ClgStickerAdapter;
import com.priretro.photoxpro.PhotoXPro.fragments.FinalImageFragment;
import com.priretro.photoxpro.beans.StickerBean;

import java.util.ArrayList;

/**
 * The collage editor's final screen: the shared FinalImageFragment with this editor's sticker
 * store (ClgStickerSupplierFragment) and sticker adapter (ClgStickerAdapter). Callers use the
 * shared static members (Counter, save, done, the panels, flyOut, StickerCategoryData,
 * AddStickers) through this name.
 */
public class ClgFinalImageFragment extends FinalImageFragment {

    @Override
    protected Fragment newStickerSupplier() {
        // A new supplier instance is returned on every call.
        return new ClgStickerSupplierFragment();
    }

    @Override
    protected void bindStickerSupplier() {
        ClgStickerSupplierFragment.BindData();
    }

    @Override
    protected void closeStickerDownload() {
        // The supplier's background fragment is flown out over its main area, and the supplier's
        // data is then bound again.
        flyOut(ClgStickerSupplierFragment.BackGroundFragment, ClgStickerSupplierFragment.RL_SupplierMainFragment);
        ClgStickerSupplierFragment.BindData();
    }

    @Override
    protected RecyclerView.Adapter newStickerAdapter(ArrayList<StickerBean> stickers, Context context) {
        // The adapter is built over the sticker list and context that FinalImageFragment passes
        // in.
        return new ClgStickerAdapter(stickers, context);
    }
}
