/*
 * The contract for a star rating bar: the number of stars, the padding between them, the current
 * rating, and the empty and filled star images, given either as drawables or as resource ids.
 */
package com.priretro.photoxpro.ratting;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

interface SimpleRatingBar {

  int getStarPadding();

  void setStarPadding(int starPadding);

  void setEmptyDrawable(Drawable drawable);

  void setEmptyDrawableRes(@DrawableRes int drawableRes);

  void setFilledDrawable(Drawable drawable);

  void setFilledDrawableRes(@DrawableRes int drawableRes);

  int getNumStars();

  void setNumStars(int numStars);

  float getRating();

  void setRating(float rating);
}
