package com.priretro.photoxpro.NewCollage.Fragment;

import com.priretro.photoxpro.PhotoXPro.fragments.BackgoundImageDownloadFragment;

/**
 * The grid collage's background-pack download screen, embedded in its background supplier. It is
 * the PIP editor's BackgoundImageDownloadFragment, which works in whichever activity hosts it; the
 * supplier adapter reaches the shared static btnDownload and BindStickerDataByCategory (a
 * background group name) through this name.
 */
public class NClgBackgroundImageDownloadFragment extends BackgoundImageDownloadFragment {
}
