/*
 * Supplies the grid collage's own pieces to the shared final screen through four overrides: the
 * shared code creates, binds and closes this editor's sticker store through them and builds its
 * sticker list with this editor's adapter.
 */
package com.priretro.photoxpro.NewCollage.Fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.priretro.photoxpro.NewCollage.adapter.NewClgStickerAdapter;
import com.priretro.photoxpro.PhotoXPro.fragments.FinalImageFragment;
import com.priretro.photoxpro.beans.StickerBean;

import java.util.ArrayList;

/**
 * The grid collage's final screen: the shared FinalImageFragment with this editor's sticker store
 * (NClgStickerSupplierFragment) and sticker adapter (NewClgStickerAdapter). Callers use the shared
 * static members (Counter, save, done, the panels, flyOut, StickerCategoryData, AddStickers)
 * through this name.
 */
public class NClgFinalImageFragment extends FinalImageFragment {

    @Override
    protected Fragment newStickerSupplier() {
        return new NClgStickerSupplierFragment();
    }

    @Override
    protected void bindStickerSupplier() {
        NClgStickerSupplierFragment.BindData();
    }

    @Override
    protected void closeStickerDownload() {
        // Closing the download screen slides the download frame out and the store's main layout
        // back in, then rebinds the store so its list is built again.
        flyOut(NClgStickerSupplierFragment.BackGroundFragment, NClgStickerSupplierFragment.RL_SupplierMainFragment);
        NClgStickerSupplierFragment.BindData();
    }

    @Override
    protected RecyclerView.Adapter newStickerAdapter(ArrayList<StickerBean> stickers, Context context) {
        return new NewClgStickerAdapter(stickers, context);
    }
}
