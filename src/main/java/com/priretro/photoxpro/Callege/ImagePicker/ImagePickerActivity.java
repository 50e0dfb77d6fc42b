/*
 * Scans the public Pictures and DCIM folders recursively for image files, sorts them newest first,
 * and shows them in a three-column grid. Taps toggle a photo's place in an ordered list of
 * selected Uris. The static Config is read at tap time for the upper bound and at Done for the
 * lower bound. Selection identity is by file path, so Uris passed in by the caller match grid
 * cells whose paths agree. The image list never changes after onCreate, which keeps the positions
 * captured by the bound click listeners valid.
 */
package com.priretro.photoxpro.Callege.ImagePicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lets the user pick photos from the device's photo folders (Pictures and DCIM). The caller hands
 * over the bounds through the static setConfig and may pass an earlier selection under
 * "image_uris"; Done returns RESULT_OK with the selected file:// Uris under the same key.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Used both for the incoming preselection and for the returned result.
     */
    public static final String EXTRA_IMAGE_URIS = "image_uris";

    /**
     * Static, so one Config is shared by every picker instance and stays in place between openings
     * until setConfig replaces it.
     */
    private static Config mConfig = new Config();

    /**
     * Indexed by adapter position; it is filled once in onCreate and never changes afterwards.
     */
    ArrayList<File> arListImages;
    /**
     * Kept in the order photos were selected, after any preselected Uris.
     */
    ArrayList<Uri> arListSelected;
    ImagePickerAdapter imagePickerAdapter;

    /**
     * The object itself is kept, so bounds set on it after this call still apply when the picker
     * opens.
     */
    public static void setConfig(Config config) {
        mConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clg_image_picker_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.pickerToolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setTitle("Select Photos");

        // A selection passed in by the caller stays selected, in its order.
        arListSelected = new ArrayList<Uri>();
        // The extra is null when the caller passed no selection.
        ArrayList<Uri> preselected = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
        if (preselected != null) {
            arListSelected.addAll(preselected);
        }

        // Listing a few folders is quick, so it is done here rather than in the background; the
        // thumbnails themselves are decoded by Picasso off the main thread.
        arListImages = new ArrayList<File>();
        listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), arListImages);
        listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), arListImages);
        Collections.sort(arListImages, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Newest first.
                long diff = f2.lastModified() - f1.lastModified();
                // The comparator takes the sign of the long difference rather than casting it to
                // int, so large time gaps cannot wrap around. Equal timestamps fall back to the
                // name so ties have a fixed order.
                return diff > 0 ? 1 : (diff < 0 ? -1 : f1.getName().compareTo(f2.getName()));
            }
        });

        RecyclerView pickerRecycler = (RecyclerView) findViewById(R.id.pickerRecycler);
        pickerRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imagePickerAdapter = new ImagePickerAdapter(this);
        pickerRecycler.setAdapter(imagePickerAdapter);

        Button btnDone = (Button) findViewById(R.id.btnPickerDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the minimum is checked here; the maximum is enforced per tap in
                // toggleSelection.
                if (arListSelected.size() < mConfig.getSelectionMin()) {
                    Toast.makeText(ImagePickerActivity.this, "Select at least " + mConfig.getSelectionMin() + " photo(s)", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EXTRA_IMAGE_URIS, arListSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Adds every image file under dir, folders included, skipping hidden ones.
     */
    private static void listImages(File dir, ArrayList<File> out) {
        // listFiles returns null for a missing or unreadable folder, which then contributes
        // nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Any name starting with a dot is skipped, so hidden folders are not searched at all.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                listImages(file, out);
            } else {
                // Lower-casing makes the extension check case-insensitive, so IMG_1.JPG matches.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".gif")) {
                    out.add(file);
                }
            }
        }
    }

    /**
     * A file:// Uri holding the plain path: the callers hand getEncodedPath() to
     * BitmapFactory.decodeFile, so a space must not come back as %20.
     */
    static Uri toUri(File file) {
        // Building the string by hand keeps characters such as spaces unencoded in the path, which
        // Uri.fromFile would encode.
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    private int indexOfSelected(Uri uri) {
        for (int i = 0; i < arListSelected.size(); i++) {
            // Paths are compared rather than Uri objects, so a preselected Uri matches a cell
            // whenever their paths are equal. This is a linear scan and runs for every bound cell.
            if (uri.getPath().equals(arListSelected.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A tap selects or deselects a photo; a tap that would go past the limit is refused.
     */
    void toggleSelection(int position) {
        // A selected photo is always removed, even at the limit; an unselected one is added only
        // while the count is below the limit. For example, with a limit of 3 and 3 selected, a
        // fourth new photo only shows the toast.
        Uri uri = toUri(arListImages.get(position));
        int index = indexOfSelected(uri);
        if (index >= 0) {
            arListSelected.remove(index);
        } else if (arListSelected.size() >= mConfig.getSelectionLimit()) {
            Toast.makeText(this, "You can select up to " + mConfig.getSelectionLimit() + " photos", Toast.LENGTH_SHORT).show();
            return;
        } else {
            arListSelected.add(uri);
        }
        // Only this cell is rebound, which refreshes its check mark.
        imagePickerAdapter.notifyItemChanged(position);
    }

    class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.MyViewHolder> {

        private Context mContext;

        ImagePickerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clg_image_picker_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            File file = arListImages.get(listPosition);
            // Thumbnails are scaled and cropped to 240x240 px, so large photos are not decoded at
            // full size for the grid.
            Picasso.with(mContext).load(file).resize(240, 240).centerCrop().into(holder.imgPickerThumb);
            // The check mark shows only when this file's path is in the selection.
            holder.imgPickerSelected.setVisibility(indexOfSelected(toUri(file)) >= 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time stays correct because arListImages is
                    // never reordered or resized.
                    toggleSelection(listPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arListImages.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imgPickerThumb, imgPickerSelected;

            MyViewHolder(View itemView) {
                super(itemView);
                imgPickerThumb = (ImageView) itemView.findViewById(R.id.imgPickerThumb);
                imgPickerSelected = (ImageView) itemView.findViewById(R.id.imgPickerSelected);
            }
        }
    }
}
