/*
 * Specialises the shared final editing screen for the frame editor. Each override hands the base
 * class this editor's own sticker store or sticker adapter, so the shared panels, Counter steps
 * and menu work unchanged.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.priretro.photoxpro.PhotoFrame.EffectModule.adapter.FrameStickerAdapter;
import com.priretro.photoxpro.PhotoXPro.fragments.FinalImageFragment;
import com.priretro.photoxpro.beans.StickerBean;

import java.util.ArrayList;

/**
 * The photo-frame editor's final screen: the shared FinalImageFragment with this editor's sticker
 * store (FrameStickerSupplierFragment) and sticker adapter (FrameStickerAdapter). Callers use the
 * shared static members (Counter, save, done, the panels, flyOut, StickerCategoryData,
 * AddStickers) through this name.
 */
public class FrameFinalImageFragment extends FinalImageFragment {

    @Override
    protected Fragment newStickerSupplier() {
        return new FrameStickerSupplierFragment();
    }

    @Override
    protected void bindStickerSupplier() {
        FrameStickerSupplierFragment.BindData();
    }

    @Override
    protected void closeStickerDownload() {
        // Closing a pack's download view slides the store's background fragment out and
        // RL_SupplierMainFragment back in, then rebinds the store list.
        flyOut(FrameStickerSupplierFragment.BackGroundFragment, FrameStickerSupplierFragment.RL_SupplierMainFragment);
        FrameStickerSupplierFragment.BindData();
    }

    @Override
    protected RecyclerView.Adapter newStickerAdapter(ArrayList<StickerBean> stickers, Context context) {
        return new FrameStickerAdapter(stickers, context);
    }
}
