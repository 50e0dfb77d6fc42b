/*
 * An image view that paints a fixed tint over its image while it is touched and removes the tint
 * on any other touch action. It then passes every event to the standard ImageView touch handling.
 */
package com.priretro.photoxpro.pagerUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Being clickable makes the base onTouchEvent consume ACTION_DOWN, so the later MOVE and
        // UP events that switch the tint off reach this view.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // MOVE falls through to DOWN, so the tint stays while the finger drags. UP, CANCEL and
            // any other action take the default branch and clear it.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                this.setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                this.clearColorFilter();
                postInvalidate();
        }
        return super.onTouchEvent(event);
    }
}
