/*
 * Draws a circular progress indicator. It sweeps an arc toward a target percent and, on success,
 * switches to a filled disc with a tick drawn stroke by stroke. One ValueAnimator field is reused:
 * animateTo and stopOk each clear the previous animator through cancelAnimator before starting
 * their own, so only one animation writes shownPercent or tickProgress at a time. onDraw reads
 * state to choose between the two pictures, and setState forwards each change to the listener.
 * Callers set a percent, call startDeterminate, may change the percent any number of times, and
 * then call stopOk.
 */
package com.priretro.photoxpro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.priretro.photoxpro.Animationcomponent.animator.AnimationState;
import com.priretro.photoxpro.Animationcomponent.exception.NullStateListenerException;

/**
 * Circular progress: startDeterminate() sweeps an arc up to the percent given by setPercent(int);
 * stopOk() completes the circle, fills it and draws a tick. Each step is reported as an
 * AnimationState to the optional state listener.
 */
public class AnimatedCircleLoadingView extends View {

    /**
     * Called synchronously from setState, both on the caller's thread for startDeterminate and
     * stopOk and from the tick animator's end callback.
     */
    public interface StateListener {
        void onStateChanged(AnimationState state);
    }

    // Time for a full sweep from 0 to 100 percent.
    private static final long FULL_SWEEP_MS = 3000;
    /**
     * Length of the tick animation that stopOk runs after the circle is filled.
     */
    private static final long TICK_MS = 500;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path tickPath = new Path();

    /**
     * Always clamped to 0..100. It is kept even while not determinate, so a value set before
     * startDeterminate becomes the first sweep target.
     */
    private int percent = 0;
    // Percent currently drawn, moved towards percent by the animator.
    private float shownPercent = 0;
    // 0..1: how much of the tick is drawn.
    private float tickProgress = 0;
    /**
     * While true, each setPercent starts a new sweep; stopOk clears it, so later setPercent calls
     * only store the value.
     */
    private boolean determinate = false;
    /**
     * Stays null until the first startDeterminate or stopOk. onDraw treats null like any running
     * state and draws the track and arc.
     */
    private AnimationState state;
    private StateListener stateListener;
    private ValueAnimator animator;

    public AnimatedCircleLoadingView(Context context) {
        this(context, null);
    }

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and converted to pixels here, e.g. 6 * 2.0 = 12 px on a
        // density-2 screen.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.argb(90, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FF4081"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#4CAF50"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(7 * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(Color.WHITE);
    }

    /**
     * A null listener is rejected with NullStateListenerException, so once a listener is set it
     * can only be replaced, never removed.
     */
    public void setStateListener(StateListener listener) {
        if (listener == null) {
            throw new NullStateListenerException();
        }
        stateListener = listener;
    }

    private void setState(AnimationState newState) {
        // The field is set before the listener runs, so getState() inside onStateChanged already
        // returns the new state.
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    public AnimationState getState() {
        return state;
    }

    /**
     * Target percent (0..100); while determinate the arc moves to it.
     */
    public void setPercent(int percent) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        if (determinate) {
            animateTo(this.percent);
        }
    }

    public void startDeterminate() {
        determinate = true;
        // tickProgress is reset so a later stopOk starts the tick from nothing. shownPercent is
        // not reset, so the arc resumes from where it was last drawn.
        tickProgress = 0;
        setState(AnimationState.MAIN_CIRCLE_DRAWN_TOP);
        animateTo(percent);
    }

    public void stopOk() {
        determinate = false;
        // Cancelling first removes the sweep's update listener, so the sweep can no longer
        // overwrite shownPercent after it is set to 100.
        cancelAnimator();
        shownPercent = 100;
        setState(AnimationState.FINISHED_OK);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TICK_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tickProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only on a normal finish: cancelAnimator removes listeners before
                // cancelling, so a cancelled tick never reports ANIMATION_END.
                setState(AnimationState.ANIMATION_END);
            }
        });
        animator.start();
    }

    private void animateTo(float target) {
        cancelAnimator();
        // The duration grows with the distance covered so every sweep has the same speed. For
        // example, from 20 to 50 the duration is 30 * 3000 / 100 = 900 ms; the same target gives 0
        // ms.
        long duration = (long) (Math.abs(target - shownPercent) * FULL_SWEEP_MS / 100);
        animator = ValueAnimator.ofFloat(shownPercent, target);
        animator.setDuration(duration);
        // A linear interpolator keeps the speed constant, which is what the distance-based
        // duration assumes.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            // Listeners are removed before cancel() because cancel() would otherwise fire
            // onAnimationEnd and report a state for an animation that was replaced.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator stops here so it no longer invalidates a view that has left the window.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the smaller side of the padded content box. For example, a 200x300
        // content area gives size 200.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A whole stroke width is taken off the half-size, so the centred stroke stays inside the
        // box. At density 2: 100 - 12 = 88 px.
        float radius = size / 2f - arcPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Both done states show the filled disc and tick; every other state, null included, shows
        // the track with the progress arc.
        if (state == AnimationState.FINISHED_OK || state == AnimationState.ANIMATION_END) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            // Tick: short stroke down-right, then long stroke up-right.
            float x1 = cx - radius * 0.45f, y1 = cy;
            float x2 = cx - radius * 0.12f, y2 = cy + radius * 0.33f;
            float x3 = cx + radius * 0.48f, y3 = cy - radius * 0.3f;
            tickPath.reset();
            tickPath.moveTo(x1, y1);
            // The first 40% of tickProgress draws the short stroke and the remaining 60% the long
            // one. At 0.2, first = 0.5, so half the short stroke shows; at 0.7, first = 1 and
            // second = (0.7 - 0.4) / 0.6 = 0.5.
            float first = Math.min(tickProgress / 0.4f, 1f);
            tickPath.lineTo(x1 + (x2 - x1) * first, y1 + (y2 - y1) * first);
            if (tickProgress > 0.4f) {
                float second = (tickProgress - 0.4f) / 0.6f;
                tickPath.lineTo(x2 + (x3 - x2) * second, y2 + (y3 - y2) * second);
            }
            canvas.drawPath(tickPath, tickPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, trackPaint);
            // The arc starts at the top (-90 degrees) and sweeps clockwise, e.g. 25% gives 90
            // degrees.
            canvas.drawArc(oval, -90, 360 * shownPercent / 100f, false, arcPaint);
        }
    }
}
