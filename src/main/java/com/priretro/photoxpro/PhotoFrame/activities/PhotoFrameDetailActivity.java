/*
 * Shows the store's frame detail page in a screen of its own and carries its Select through to the
 * editor. launch puts the frame's url and ids into the intent, and onCreate passes those extras on
 * as the page's arguments. The page calls pickFromGallery, and both the chooser's result and
 * uCrop's result come back through onActivityResult, which tells them apart by request code. A
 * photo therefore always passes through cropping, and only a crop file that uCrop reports opens
 * the editor.
 */
package com.priretro.photoxpro.PhotoFrame.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment.FrameDetailFragment;
import com.priretro.photoxpro.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Detail screen of one photo frame, opened from the frame lists outside the editor. The screen
 * itself (preview, ratings, Download Now with its notification and unzip, similar and more lists)
 * is the editor's frame store page, FrameDetailFragment, hosted here in MainContainer. This
 * activity adds what the store page has no photo for: its "Select" calls pickFromGallery, the
 * picked photo is cropped with uCrop, and the crop opens the frame editor.
 */
public class PhotoFrameDetailActivity extends AppCompatActivity {
    /**
     * File name, without extension, of the crop output in the cache directory; startCropActivity
     * adds .jpg to it.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Request code of the gallery chooser. onActivityResult tests it before UCrop.REQUEST_CROP, so
     * the two values must differ or crop results would be taken for picked images.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Serves both as the intent key for the url and as the shared element transition name given to
     * makeSceneTransitionAnimation.
     */
    public final static String EXTRA_IMAGE = "EXTRA_IMAGE";

    /**
     * Opens the detail screen with a shared element transition from transitionView. The extras use
     * the argument names FrameDetailFragment reads, so they are handed to it as they are.
     */
    public static void launch(Activity activity, View transitionView, String url, String PipId, String PipCID, String themetype) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, PhotoFrameDetailActivity.class);
        intent.putExtra(EXTRA_IMAGE, url);
        intent.putExtra("position", PipId);
        intent.putExtra("CID", PipCID);
        intent.putExtra("themetype", themetype);

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_frame_magic_effect);
        // The store's adapters and "more" page reach their fragment manager and toolbar host
        // through this static, so set here they open their pages inside this screen.
        MagicEffectFrameActivity.activity = this;

        // Only on a first create: after a recreation the fragment manager restores the detail
        // fragment itself, and a second replace would throw away the restored one and its state.
        if (savedInstanceState == null) {
            FrameDetailFragment detailFragment = new FrameDetailFragment();
            // The whole extras bundle becomes the fragment's arguments, so EXTRA_IMAGE, position,
            // CID and themetype reach it unchanged.
            detailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, detailFragment).commit();
        }
    }

    /**
     * Called by FrameDetailFragment's "Select" once the chosen frame is stored in AppPrefs.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The chooser's answer returns to onActivityResult tagged with REQUEST_SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes to cropping, and a finished crop goes to the frame editor.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(selectedUri);
                } else {
                    Toast.makeText(PhotoFrameDetailActivity.this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Tested apart from RESULT_OK because uCrop reports a failed crop with its own result
        // code; the request code is not checked on this path.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        // The base class forwards results for requests that fragments started themselves.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Crops uri into the fixed cache file; uCrop returns its result to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        // The crop output always overwrites the same cache file, so only the latest crop is kept.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".jpg")))
                .start(PhotoFrameDetailActivity.this);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The editor receives the crop file's Uri, and finish drops this screen so that going
            // back from the editor skips the detail page.
            MagicEffectFrameActivity.startWithUri(PhotoFrameDetailActivity.this, resultUri);
            finish();
        } else {
            Toast.makeText(PhotoFrameDetailActivity.this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // The full stack trace goes to the log, while the user sees only the error's message.
            Log.e("PhotoFrameDetail", "handleCropError: ", cropError);
            Toast.makeText(PhotoFrameDetailActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PhotoFrameDetailActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }
}
