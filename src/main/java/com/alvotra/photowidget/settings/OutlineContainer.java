/*
 * A frame layout that strokes a white rectangle over its children, at a strength held in alpha and
 * set through setOutlineAlpha. start() stamps startTime from the animation clock and posts updater
 * once, until stop() clears the running flag. startTime, alpha, interpolator and updater are
 * package-private, and interpolator and updater are each built with this container.
 */
package com.alvotra.photowidget.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A page of JazzyViewPager: while pages are swiped it draws an outline round itself, which fades
 * out over half a second once started.
 */
public class OutlineContainer extends FrameLayout implements Animatable {
    private final Paint outlinePaint = new Paint();
    private boolean running;
    long startTime;
    float alpha;
    final Interpolator interpolator = new OutCubicInterpolator(this);
    final Runnable updater = new ContainerAnimationRunnable(this);

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels: at density 2.0 the stroke is 8 px wide.
        outlinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** Shows the outline at full strength until start() fades it. */
    public void setOutlineAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (alpha > 0) {
            outlinePaint.setAlpha((int) (alpha * 255));
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // view: an 8 px stroke is inset 4 px on each side.
            float inset = outlinePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
        }
    }

    @Override
    public void start() {
        // A second start() while running returns early, leaving startTime and the posted updater
        // as they were.
        if (running) {
            return;
        }
        running = true;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        post(updater);
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
