/*
 * Supplies the pages of a ViewPager from a list of SliderBean entries, one page per entry. Each
 * page inflates slider_image_item and shows the entry's slider image, taken from external storage
 * when CommonUtilities.isSliderImageFound reports it there and otherwise loaded by Picasso from
 * ImageUrl.Slider plus the path. Tapping the image opens ThemeTypeCallegeActivity for a "Collage"
 * entry or CategoryWiseThemesActivity for any other entry, passing CID and CName as extras.
 * instantiateItem adds the inflated root to the container and returns it as the page key.
 * isViewFromObject and destroyItem cast that key to LinearLayout, so the layout's root view has to
 * be a LinearLayout.
 */
package com.priretro.photoxpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.SliderBean;
import com.priretro.photoxpro.fragments.CategoryWiseThemesActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;

import java.io.File;
import java.util.ArrayList;

public class SliderImageAdapter extends PagerAdapter
{
	/**
	 * Held by reference, not copied; getCount reads its size on every call, and each page's
	 * content and click target come from it by index.
	 */
	public ArrayList<SliderBean> sliderBeanArrayList;

	/**
	 * The inflater, imageView and scrollView fields are reassigned on every instantiateItem, so
	 * they refer only to the page built most recently.
	 */
	LayoutInflater layoutInflater;
	private Context mContext;
	ImageView imageView;

	LinearLayout scrollView;
	private Activity activity;

	public SliderImageAdapter(ArrayList<SliderBean> data, Context mContext, Activity activity)
	{
		this.sliderBeanArrayList = data;
		this.mContext = mContext;
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return sliderBeanArrayList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot is false, so the page is attached by the explicit addView call further
		// down.
		View itemView = layoutInflater.inflate(R.layout.slider_image_item,container, false);

		// If binding throws, the exception is printed and the view is still returned; when the
		// throw comes before addView, the page is never attached to the container.
		try {
			scrollView = (LinearLayout) itemView.findViewById(R.id.scrollView);
			imageView = (ImageView) itemView.findViewById(R.id.sliderImage);

			SliderBean sliderBean = sliderBeanArrayList.get(position);
			String SliderPath = sliderBean.getSliderPath();

			// A local copy wins over the network, so a slider image already stored on the device
			// is not fetched again.
			if (CommonUtilities.isSliderImageFound(SliderPath)) {
				String path = Environment.getExternalStorageDirectory().toString();
				// The path is the external storage root, then SDCardPath, then "Slider/", then the
				// entry's path; for a SliderPath of "a.jpg" the file ends in "Slider/a.jpg".
				File file = new File(path + CommonUtilities.SDCardPath + "Slider/"+SliderPath);
				Uri bmpUriFrame = Uri.fromFile(file);
				imageView.setImageURI(bmpUriFrame);

			} else {
				// Picasso loads the image asynchronously, so it appears in the view after this
				// method has returned.
				Picasso.with(mContext).load(ImageUrl.Slider+SliderPath).into(imageView);
			}

			((ViewPager) container).addView(itemView);

			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// The list is read again at click time through the captured position, and
						// the comparison ignores case, so "collage" also opens the collage screen;
						// a null CName throws here and is only printed.
						if (sliderBeanArrayList.get(position).getCName().equalsIgnoreCase("Collage")) {
							Intent intent = new Intent(mContext, ThemeTypeCallegeActivity.class);
							intent.putExtra("CID", sliderBeanArrayList.get(position).getCid());
							intent.putExtra("CName", sliderBeanArrayList.get(position).getCName());
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, CategoryWiseThemesActivity.class);
							intent.putExtra("CID", sliderBeanArrayList.get(position).getCid());
							intent.putExtra("CName", sliderBeanArrayList.get(position).getCName());
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The returned view is the key that isViewFromObject compares by identity and that
		// destroyItem removes.
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
