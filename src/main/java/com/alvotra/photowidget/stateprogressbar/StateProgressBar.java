/*
 * Positions along the bar are x pixels: step i (from 0) centres at slot * i + slot / 2, a slot
 * being a fifth of the width. setCurrentStep records where the fill starts and how far it must go
 * in scrollStartY and scrollDeltaY, stops the previous ProgressScroller and starts a fresh one.
 * onDraw reads currentScrollY, or the current step's centre while that is -1. A tap goes to the
 * listener with the step's StepOptions, its position and whether it lies before the current step.
 */
package com.alvotra.photowidget.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvotra.photowidget.stateprogressbar.builder.StepOptions;
import com.alvotra.photowidget.stateprogressbar.listener.StepListener;

/**
 * A row of five numbered steps joined by a line. The steps up to the current one are filled; a
 * tap on a step tells the listener its position (1 to 5). The fill moves to a new step through a
 * ProgressScroller, whose scroll value is the fill's end along the line.
 */
public class StateProgressBar extends View {
    private static final int STEP_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StepOptions[] steps = new StepOptions[STEP_COUNT];
    private StepListener stepListener;
    private Step currentStep = Step.ONE;
    private boolean scrolling;

    int startDelay = 0;
    int scrollDuration = 300;
    float scrollStartY;
    float scrollDeltaY;
    /**
     * -1 means no fill position yet: onDraw then ends the fill at the current step's centre.
     */
    float currentScrollY = -1;
    float previousScrollY;
    ProgressScroller currentScroller;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < STEP_COUNT; i++) {
            steps[i] = StepOptions.builder().withEnabled(true).withVisible(true).build();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setStepListener(StepListener listener) {
        stepListener = listener;
    }

    public Step getCurrentStep() {
        return currentStep;
    }

    /** Moves the fill to the step, animated once the bar has been laid out. */
    public void setCurrentStep(Step step) {
        currentStep = step;
        // Before layout every centre would be 0, so the position is reset and the fill is drawn at
        // the step once the bar has a width.
        if (getWidth() == 0) {
            currentScrollY = -1;
            invalidate();
            return;
        }
        if (currentScroller != null) {
            currentScroller.stop();
        }
        // Starts from the fill's present end, or from the first centre if there is none: at width
        // 500, going to a step of value 4 from no position gives a start of 50 and a delta of 350
        // - 50 = 300.
        scrollStartY = currentScrollY < 0 ? centerX(0) : currentScrollY;
        scrollDeltaY = centerX(step.getValue() - 1) - scrollStartY;
        setScrolling(true);
        currentScroller = new ProgressScroller(this);
        currentScroller.start();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    private float centerX(int index) {
        float slot = getWidth() / (float) STEP_COUNT;
        return slot * index + slot / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // Height 80 and width 500 give min(40, 50) * 0.8 = 32 px.
        float radius = Math.min(getHeight() / 2f, getWidth() / (STEP_COUNT * 2f)) * 0.8f;
        float fillEnd = currentScrollY < 0 ? centerX(currentStep.getValue() - 1) : currentScrollY;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(centerX(0), cy, centerX(STEP_COUNT - 1), cy, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(centerX(0), cy, fillEnd, cy, paint);
        for (int i = 0; i < STEP_COUNT; i++) {
            // The one-pixel allowance lets a step whose centre equals the fill's end count as
            // filled despite float error.
            boolean done = centerX(i) <= fillEnd + 1;
            paint.setColor(done ? 0xFF3F51B5 : Color.LTGRAY);
            canvas.drawCircle(centerX(i), cy, radius, paint);
            paint.setColor(done ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(i + 1), centerX(i), cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // At width 500 a tap at x 350 gives 350 * 5 / 500 = 3, which is position 4; the clamp
            // keeps taps beyond the edges on the first or last step.
            int index = Math.max(0, Math.min(STEP_COUNT - 1, (int) (event.getX() * STEP_COUNT / getWidth())));
            if (stepListener != null) {
                stepListener.onStepChanged(this, steps[index], index + 1, index + 1 < currentStep.getValue());
            }
            return true;
        }
        // Claiming ACTION_DOWN keeps the gesture coming to this view, so its ACTION_UP arrives.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
