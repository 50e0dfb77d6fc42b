/*
 * Masks the layout's children by compositing a cached bitmap of the mask drawable over them.
 * setMask and onSizeChanged both drop the cache, and getMaskBitmap rebuilds it lazily on the next
 * dispatchDraw. The mask is therefore drawn into a bitmap once for each pairing of drawable and
 * size, not on every frame.
 */
package com.priretro.photoxpro.PhotoXPro.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where the mask drawable is opaque: the children are
 * drawn on a layer, then the mask, stretched over the whole layout, is drawn onto that layer with
 * DST_IN, which keeps each child pixel with the mask's alpha there. Without a mask it draws as a
 * plain FrameLayout.
 */
public class MaskableFrameLayout extends FrameLayout {

    /**
     * Null means no masking; it changes only through setMask.
     */
    private Drawable mask;
    /**
     * The mask as drawn at the current width and height; null makes getMaskBitmap draw it again on
     * next use.
     */
    private Bitmap maskBitmap;
    /**
     * The DST_IN mode is installed by init, which every constructor calls, so drawing with this
     * paint always cuts by the mask's alpha.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskableFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        // Dropping the cache is what makes the new drawable take effect; otherwise the old bitmap
        // would keep masking.
        maskBitmap = null;
        invalidate();
    }

    public Drawable getMask() {
        return mask;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached bitmap matches the old size, so it is discarded and rebuilt at the new size
        // on the next draw.
        maskBitmap = null;
    }

    /** The mask drawn once at the layout's size, redrawn after a new mask or size. */
    private Bitmap getMaskBitmap() {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is 0, so no bitmap is made and dispatchDraw draws the
        // children unmasked.
        if (mask == null || w <= 0 || h <= 0) {
            return null;
        }
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            mask.setBounds(0, 0, w, h);
            mask.draw(canvas);
        }
        return maskBitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap bitmap = getMaskBitmap();
        if (bitmap == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer confines DST_IN to the children's pixels; drawn straight onto the
        // canvas, the mask would also cut into whatever was drawn behind this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        // Restoring composites the masked layer back onto the canvas.
        canvas.restoreToCount(layer);
    }
}
