/*
 * Turns a view's touch events into moving it, pinch-scaling it and twisting it. It does this by
 * tracking three figures between events: the centroid of the fingers, their span and their angle.
 * onTouch maps every finger into parent coordinates through toParent, derives those figures, and
 * on a move applies only how much they changed since the previous event. The last* fields carry
 * the previous figures from one event to the next, so they are per-instance state shared by every
 * view this listener is set on.
 */
package com.priretro.photoxpro.multiTouchLib;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that lets the user move its view with one finger and scale and rotate it with
 * two. The view's translation, scale and rotation properties are changed; its layout stays put.
 * Finger positions are taken in the parent's coordinates, so the gesture follows the fingers
 * whatever transform the view already has.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Limits on the uniform scale: however far the fingers pinch, the view never shrinks below a
     * fifth of its size or grows beyond ten times.
     */
    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 10f;

    /**
     * Centroid of the fingers in parent coordinates at the previous event; a move shifts the
     * translation by how far the centroid travelled since then.
     */
    private float lastX, lastY;
    /**
     * Distance and angle in degrees between the first two fingers at the previous event; both stay
     * zero while fewer than two fingers are down.
     */
    private float lastSpan, lastAngle;
    /**
     * Finger count at the previous event, forced to 0 on up or cancel; a move whose count differs
     * from it is taken as a fresh start and changes nothing.
     */
    private int lastPointerCount;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going up is still in this event; it is left out of the positions.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Two floats per kept finger, x then y, so the finger count is half the array length.
        float[] points = toParent(view, event, skip);
        int used = points.length / 2;

        // Centroid is the plain average: fingers at (100,100) and (300,100) give (200,100), and
        // with no fingers it stays (0,0).
        float cx = 0, cy = 0;
        for (int i = 0; i < used; i++) {
            cx += points[2 * i];
            cy += points[2 * i + 1];
        }
        if (used > 0) {
            cx /= used;
            cy /= used;
        }
        float span = 0, angle = 0;
        // Only the first two fingers set span and angle; a third finger shifts the centroid but
        // never the scale or rotation.
        if (used > 1) {
            float dx = points[2] - points[0];
            float dy = points[3] - points[1];
            span = (float) Math.sqrt(dx * dx + dy * dy);
            // atan2 answers -180 to 180 degrees, so a step across the ±180 seam gives a delta near
            // ±360, which leaves the view looking the same.
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Asks the parent not to intercept the rest of this gesture, so it is not taken
                // away once it starts.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only when the finger set is unchanged since the last event;
                // otherwise the centroid would leap to the new finger and drag the view with it.
                if (used == lastPointerCount && used > 0) {
                    view.setTranslationX(view.getTranslationX() + cx - lastX);
                    view.setTranslationY(view.getTranslationY() + cy - lastY);
                    if (used > 1 && lastSpan > 0) {
                        // Scale follows the ratio of spans: a span growing from 100 to 150 px
                        // turns scale 1.0 into 1.5, then it is clamped to 0.2..10. Only scaleX is
                        // read and both axes get the result, which keeps them equal.
                        float scale = view.getScaleX() * span / lastSpan;
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        // Rotation adds the turn of the line through the first two fingers: from
                        // 10 to 25 degrees rotates the view 15 degrees more.
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fingers remain, so the next gesture has to begin with a new count before any
                // move applies.
                used = 0;
                break;
            default:
                break;
        }
        // Every event restarts the gesture from the current fingers, so adding or lifting a
        // finger never makes the view jump.
        lastX = cx;
        lastY = cy;
        lastSpan = span;
        lastAngle = angle;
        lastPointerCount = used;
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Positions of the event's fingers (except skip) in the parent's coordinates: the event holds
     * them in the view's own coordinates, which the view's matrix and position map to the parent.
     */
    private static float[] toParent(View view, MotionEvent event, int skip) {
        // When a finger is lifting, the array is one pair shorter than the event's pointer count,
        // and that finger's index is passed over while filling.
        int count = event.getPointerCount();
        int used = skip >= 0 ? count - 1 : count;
        float[] points = new float[used * 2];
        int j = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            points[j++] = event.getX(i);
            points[j++] = event.getY(i);
        }
        // getMatrix holds the view's translation, scale and rotation about its pivot, but not its
        // layout position, hence the left/top shift that follows.
        Matrix matrix = view.getMatrix();
        matrix.mapPoints(points);
        for (int i = 0; i < used; i++) {
            points[2 * i] += view.getLeft();
            points[2 * i + 1] += view.getTop();
        }
        return points;
    }
}
