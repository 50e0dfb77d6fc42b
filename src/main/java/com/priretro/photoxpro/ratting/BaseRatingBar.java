/*
 * Shows the rating as a horizontal LinearLayout whose children are one ImageView per star, each
 * drawn filled or empty. Changing the star count or the padding rebuilds every child through
 * initStars; changing a drawable or the rating only repaints them through fillStars. A click on a
 * star sets its one-based number as the rating and then tells the listener, while setRating called
 * from code never calls the listener.
 */
package com.priretro.photoxpro.ratting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of star images implementing SimpleRatingBar; a tap on a star sets the rating to that star.
 */
public class BaseRatingBar extends LinearLayout implements SimpleRatingBar {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    /**
     * Five stars with 6 px of padding on every side until a setter changes them.
     */
    private int numStars = 5;
    private int starPadding = 6;
    private float rating = 0;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    /**
     * Notified only for taps on a star, never for setRating calls.
     */
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        emptyDrawable = ContextCompat.getDrawable(context, android.R.drawable.btn_star_big_off);
        filledDrawable = ContextCompat.getDrawable(context, android.R.drawable.btn_star_big_on);
        initStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    private void initStars() {
        // Old star views are dropped first, so the child count always equals numStars after a
        // rebuild.
        removeAllViews();
        for (int i = 0; i < numStars; i++) {
            // Captured per star, so a tap on the third star sets the rating to 3.
            final int star = i + 1;
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(starPadding, starPadding, starPadding, starPadding);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(star);
                    if (onRatingChangeListener != null) {
                        // Passes the stored rating, that is, the tapped star after the 0..numStars
                        // clamp.
                        onRatingChangeListener.onRatingChange(BaseRatingBar.this, rating);
                    }
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        fillStars();
    }

    private void fillStars() {
        // A star is filled when its index is below the rounded rating: 2.5 rounds to 3 and fills
        // stars 0 to 2, while 2.4 fills only two.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i < Math.round(rating) ? filledDrawable : emptyDrawable);
        }
    }

    @Override
    public int getStarPadding() {
        return starPadding;
    }

    @Override
    public void setStarPadding(int starPadding) {
        this.starPadding = starPadding;
        // Padding is applied only when a star view is created, so the stars are rebuilt to show
        // it.
        initStars();
    }

    @Override
    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        fillStars();
    }

    @Override
    public void setEmptyDrawableRes(int drawableRes) {
        setEmptyDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    @Override
    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        fillStars();
    }

    @Override
    public void setFilledDrawableRes(int drawableRes) {
        setFilledDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    @Override
    public int getNumStars() {
        return numStars;
    }

    @Override
    public void setNumStars(int numStars) {
        this.numStars = numStars;
        initStars();
    }

    @Override
    public float getRating() {
        return rating;
    }

    @Override
    public void setRating(float rating) {
        // Clamped to 0..numStars: 7 on a five-star bar becomes 5 and -1 becomes 0.
        this.rating = Math.max(0, Math.min(rating, numStars));
        fillStars();
    }
}
