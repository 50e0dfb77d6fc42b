package com.priretro.photoxpro.Callege.ImagePicker.fragment;

import com.priretro.photoxpro.PhotoXPro.fragments.BackgoundImageDownloadFragment;

/**
 * The collage editor's background-pack download screen, embedded in its background supplier. It
 * is the PIP editor's BackgoundImageDownloadFragment, which works in whichever activity hosts it;
 * the supplier adapter reaches the shared static btnDownload and BindStickerDataByCategory
 * (a background group name) through this name.
 */
public class ClgBackgroundImageDownloadFragment extends BackgoundImageDownloadFragment {
}
