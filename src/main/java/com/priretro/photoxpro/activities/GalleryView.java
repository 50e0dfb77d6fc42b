/*
 * Lists the image files directly inside the app folder and shows them as a three-column grid of
 * thumbnails, newest first. onResume rebuilds the shared file list and notifies the adapter, which
 * reads that same list for its count and items. Tapping a thumbnail opens a full-size overlay and
 * remembers its file, which the share button sends through a chooser. Back or close hides the
 * overlay before the screen itself can close.
 */
package com.priretro.photoxpro.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The pictures the editors saved (jpg/png directly in the app folder), newest first, in a grid. A
 * tap shows the picture full size with a share button.
 */
public class GalleryView extends AppCompatActivity implements View.OnClickListener {

    RecyclerView gallery_recycler_view;
    TextView txtEmpty;
    RelativeLayout RL_FullImage;
    ImageView imgFull;
    TextView btnShare, btnClose;
    ArrayList<File> imageFiles = new ArrayList<>();
    File currentFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("Title");
        // The caller may pass a Title extra; without it the screen is titled Gallery.
        setTitle(title != null ? title : "Gallery");

        gallery_recycler_view = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        txtEmpty = (TextView) findViewById(R.id.gallery_txtEmpty);
        RL_FullImage = (RelativeLayout) findViewById(R.id.gallery_RL_FullImage);
        imgFull = (ImageView) findViewById(R.id.gallery_imgFull);
        btnShare = (TextView) findViewById(R.id.gallery_btnShare);
        btnClose = (TextView) findViewById(R.id.gallery_btnClose);
        btnShare.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        gallery_recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is set once; later reloads reuse it through notifyDataSetChanged.
        gallery_recycler_view.setAdapter(new GalleryAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up pictures saved while this screen was away.
        loadImages();
    }

    private void loadImages() {
        imageFiles.clear();
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Only files directly in the folder count, not subfolders. The lowercased name
                // makes the extension test case-insensitive, so PHOTO.JPG is included.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    imageFiles.add(file);
                }
            }
        }
        Collections.sort(imageFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a sorts descending by modification time, newest first.
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        gallery_recycler_view.getAdapter().notifyDataSetChanged();
        // The empty message shows only when no image was found.
        txtEmpty.setVisibility(imageFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFullImage(File file) {
        // Kept so the share button acts on the picture now shown.
        currentFile = file;
        Picasso.with(this).load(file).fit().centerInside().into(imgFull);
        RL_FullImage.setVisibility(View.VISIBLE);
    }

    private void shareImage(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the extension: .png gives image/png, and everything else
        // image/jpeg.
        share.setType(file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share Image!"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_btnShare:
                shareImage(currentFile);
                break;
            case R.id.gallery_btnClose:
                RL_FullImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves the same as back, so it also closes the overlay first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open full-size view and only then leaves the screen.
        if (RL_FullImage.getVisibility() == View.VISIBLE) {
            RL_FullImage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            ImageView imgThumb;

            Holder(View itemView) {
                super(itemView);
                imgThumb = (ImageView) itemView.findViewById(R.id.gallery_imgThumb);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // final lets the click listener below capture the file of this position.
            final File file = imageFiles.get(position);
            // Thumbnails are cropped to a 300x300 square, while showFullImage fits the full image
            // inside the view instead.
            Picasso.with(GalleryView.this).load(file).resize(300, 300).centerCrop().into(holder.imgThumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageFiles.size();
        }
    }
}
