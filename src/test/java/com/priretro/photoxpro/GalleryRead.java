/*
 * Takes over MediaStore.Images.Media.getBitmap in tests: it opens the URI through the given
 * ContentResolver and decodes the whole stream with BitmapFactory.
 */
package com.priretro.photoxpro;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked picture as a device's MediaStore does (Robolectric's own getBitmap answers a
 * blank bitmap). Registered for every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryRead {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed even when decoding throws, and a stream that doesn't decode gives
        // null rather than an exception.
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
