/*
 * Plugs this editor's own sticker supplier fragment and sticker adapter into the hooks
 * FinalImageFragment calls, so the base class's shared flow runs unchanged with these concrete
 * types.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.priretro.photoxpro.PhotoXPro.adapter.StickerAdapter;
import com.priretro.photoxpro.PhotoXPro.fragments.FinalImageFragment;
import com.priretro.photoxpro.beans.StickerBean;

import java.util.ArrayList;

/**
 * The PIP editor's final screen: the shared FinalImageFragment with this editor's sticker store
 * (XProStickerSupplierFragment) and sticker adapter (StickerAdapter). Callers use the shared
 * static members (Counter, save, done, the panels, flyOut, StickerCategoryData, AddStickers)
 * through this name.
 */
public class XProFinalImageFragment extends FinalImageFragment {

    @Override
    protected Fragment newStickerSupplier() {
        // A fresh supplier fragment is created on each call; nothing here caches it.
        return new XProStickerSupplierFragment();
    }

    @Override
    protected void bindStickerSupplier() {
        XProStickerSupplierFragment.BindData();
    }

    @Override
    protected void closeStickerDownload() {
        // Slides out both the supplier's background and its main panel, then rebinds its data with
        // the same call bindStickerSupplier makes.
        flyOut(XProStickerSupplierFragment.BackGroundFragment, XProStickerSupplierFragment.RL_SupplierMainFragment);
        XProStickerSupplierFragment.BindData();
    }

    @Override
    protected RecyclerView.Adapter newStickerAdapter(ArrayList<StickerBean> stickers, Context context) {
        return new StickerAdapter(stickers, context);
    }
}
