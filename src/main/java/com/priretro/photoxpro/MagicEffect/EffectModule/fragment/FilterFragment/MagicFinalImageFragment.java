/*
 * Fills in the four hooks FinalImageFragment calls, so its sticker panel is backed by the
 * magic-effect editor's supplier fragment and adapter. This mirrors ClgFinalImageFragment with the
 * Magic classes in place of the collage ones.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.fragment.FilterFragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.priretro.photoxpro.MagicEffect.EffectModule.adapter.MagicStickerAdapter;
import com.priretro.photoxpro.PhotoXPro.fragments.FinalImageFragment;
import com.priretro.photoxpro.beans.StickerBean;

import java.util.ArrayList;

/**
 * The magic-effect editor's final screen: the shared FinalImageFragment with this editor's sticker
 * store (MagicStickerSupplierFragment) and sticker adapter (MagicStickerAdapter). Callers use the
 * shared static members (Counter, save, done, the panels, flyOut, StickerCategoryData,
 * AddStickers) through this name.
 */
public class MagicFinalImageFragment extends FinalImageFragment {

    @Override
    protected Fragment newStickerSupplier() {
        // A new supplier instance is returned on every call.
        return new MagicStickerSupplierFragment();
    }

    @Override
    protected void bindStickerSupplier() {
        MagicStickerSupplierFragment.BindData();
    }

    @Override
    protected void closeStickerDownload() {
        // The supplier's background fragment is flown out over its main area, and
        // MagicStickerSupplierFragment's static data is then bound again.
        flyOut(MagicStickerSupplierFragment.BackGroundFragment, MagicStickerSupplierFragment.RL_SupplierMainFragment);
        MagicStickerSupplierFragment.BindData();
    }

    @Override
    protected RecyclerView.Adapter newStickerAdapter(ArrayList<StickerBean> stickers, Context context) {
        // The adapter is built over the sticker list and context that FinalImageFragment passes
        // in.
        return new MagicStickerAdapter(stickers, context);
    }
}
