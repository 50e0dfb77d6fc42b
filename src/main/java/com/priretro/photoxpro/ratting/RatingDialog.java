/*
 * Builds the rating dialog afresh from R.layout.rating_dialog each time showDialog runs, wiring
 * its star bar and two text buttons to a single listener. defaultRating is stored so it can be set
 * either before or after showing. The listener must be set before showDialog to hear the opening
 * rating. Submit reports the bar's current rating and then dismisses the dialog. Every way of
 * closing ends in the dismiss listener, so onDismiss also follows onSubmit and Later.
 */
package com.priretro.photoxpro.ratting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.priretro.photoxpro.R;

/**
 * The "rate us" dialog: a row of stars with Submit and Later. The listener decides what a rating
 * does (HomeActivity opens the store page for 4 stars or more).
 */
public class RatingDialog {

    public interface RatingDialogInterFace {
        void onDismiss();

        void onSubmit(float rating);

        void onRatingChanged(float rating);
    }

    private Context mContext;
    private Dialog dialog;
    private BaseRatingBar ratingBar;
    private RatingDialogInterFace ratingDialogListener;
    /**
     * Rating the stars show when the dialog opens; it is an int, so a half star can't be preset
     * here.
     */
    private int defaultRating = 0;

    public RatingDialog(Context context) {
        mContext = context;
    }

    public void setRatingDialogListener(RatingDialogInterFace listener) {
        ratingDialogListener = listener;
    }

    public void setDefaultRating(int rating) {
        defaultRating = rating;
        // Only reaches a bar that already exists; before showDialog the value waits in
        // defaultRating.
        if (ratingBar != null) {
            ratingBar.setRating(rating);
        }
    }

    public void showDialog() {
        // Each call makes a new Dialog and rebinds ratingBar to it; a dialog still open from an
        // earlier call is not closed here.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);

        // The layout must hold a BaseRatingBar under this id, or this cast throws.
        ratingBar = (BaseRatingBar) dialog.findViewById(R.id.rating_dialog_stars);
        TextView btnSubmit = (TextView) dialog.findViewById(R.id.rating_dialog_submit);
        TextView btnLater = (TextView) dialog.findViewById(R.id.rating_dialog_later);

        ratingBar.setRating(defaultRating);
        // The listener hears the rating the dialog opens with, as it hears a tapped one.
        if (ratingDialogListener != null) {
            ratingDialogListener.onRatingChanged(defaultRating);
        }
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar bar, float rating) {
                if (ratingDialogListener != null) {
                    ratingDialogListener.onRatingChanged(rating);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingDialogListener != null) {
                    ratingDialogListener.onSubmit(ratingBar.getRating());
                }
                dialog.dismiss();
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (ratingDialogListener != null) {
                    ratingDialogListener.onDismiss();
                }
            }
        });
        dialog.show();
    }
}
