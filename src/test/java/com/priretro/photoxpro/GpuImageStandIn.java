/*
 * Two Robolectric shadows. One takes over GPUImageView's setImage and capture so that no OpenGL
 * surface is needed. The other raises the GL ES version that ActivityManager reports. setImage has
 * to run before capture, because capture reads the bitmap that setImage stored.
 */
package com.priretro.photoxpro;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowViewGroup;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Stand-in for GPUImage's OpenGL rendering, the device's part, which Robolectric lacks: a plain
 * pass-through, not a renderer. The view keeps the picture given to setImage, and capture()
 * answers it at the view's size, unfiltered; the filters the app sets stay on the view as the app
 * builds them. {@link Device} makes the device report OpenGL ES 2.0, as a phone does, which
 * GPUImage checks when the view is created. Both are registered for every run in
 * robolectric.properties.
 */
@Implements(GPUImageView.class)
public class GpuImageStandIn extends ShadowViewGroup {

    /**
     * The real GPUImageView this shadow serves, read only for its laid-out size.
     */
    @RealObject
    GPUImageView view;
    /**
     * The last bitmap given to setImage; null until setImage has run.
     */
    Bitmap image;

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected Bitmap capture() {
        // Without a layout, the picture keeps its own size: a 600×800 image in a 0×0 view stays
        // 600×800, while in a 300×300 view it is stretched to 300×300 with filtering.
        int width = view.getWidth() > 0 ? view.getWidth() : image.getWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : image.getHeight();
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /** The device's configuration: OpenGL ES 2.0. */
    @Implements(ActivityManager.class)
    public static class Device extends ShadowActivityManager {

        @Implementation
        @Override
        protected ConfigurationInfo getDeviceConfigurationInfo() {
            // The rest of the configuration comes from Robolectric's own shadow; only the GL
            // version is changed.
            ConfigurationInfo info = super.getDeviceConfigurationInfo();
            info.reqGlEsVersion = 0x20000;
            return info;
        }
    }
}
