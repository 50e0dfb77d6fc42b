package com.priretro.photoxpro.Callege.ImagePicker.fragment;

import com.priretro.photoxpro.PhotoXPro.fragments.StickersDownloadFragment;

/**
 * The collage editor's sticker-pack download screen, embedded in its sticker supplier. It is the
 * PIP editor's StickersDownloadFragment, which works in whichever activity hosts it; the supplier
 * reaches the shared static btnDownload and BindStickerDataByCategory through this name.
 */
public class ClgStickersDownloadFragment extends StickersDownloadFragment {
}
