/*
 * Keeps the colour as an HSV triple plus a separate alpha, so a touch that drags saturation or
 * value to zero leaves the hue in place. onMeasure sizes the view, and layoutRects derives the
 * square, hue bar and alpha bar from the current size before every draw and every touch. onDraw
 * paints gradients into those rectangles, and onTouchEvent maps a touch position back into an HSV
 * or alpha value. The rectangle hit on ACTION_DOWN stays the target for the whole gesture, and
 * each change in that gesture is passed to the listener and redrawn.
 */
package com.alvotra.photowidget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: a saturation/value square, a hue bar at its right and, when shown, an alpha bar
 * below. Each touch that moves the colour tells the listener.
 */
public class ColorPickerView extends View {
    private static final float BAR_DP = 30f;
    private static final float SPACING_DP = 10f;

    /**
     * Field initialisers run after View's constructor, so getResources is already available here.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final float offset = 4f * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue is in degrees; saturation and value are in 0..1. The start value is white with hue 0.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    private boolean alphaSliderVisible;
    private OnColorChangedListener listener;
    private final RectF squareRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    /**
     * The area hit by the last ACTION_DOWN, or null when that touch missed all three areas; later
     * move and up events use it.
     */
    private RectF touched;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * With callback false the listener is not told, so a colour set from code does not come back
     * as a change.
     */
    public void setColor(int color, boolean callback) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    public boolean isAlphaSliderVisible() {
        return alphaSliderVisible;
    }

    public void setAlphaSliderVisible(boolean visible) {
        // requestLayout is needed because the measured height grows or shrinks by the alpha bar.
        alphaSliderVisible = visible;
        requestLayout();
        invalidate();
    }

    /** The space kept around the drawing, so panels below can line up with it. */
    public float getDrawingOffset() {
        return offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width minus one bar and gap, so the square beside the hue bar comes out
        // square; the alpha bar adds one more bar and gap. At density 2 with width 600: 600 - 80 =
        // 520, or 600 with the alpha bar. The square is then 504 by 504 in both cases.
        int extra = alphaSliderVisible ? Math.round((BAR_DP + SPACING_DP) * density) : 0;
        int height = Math.round(width - (BAR_DP + SPACING_DP) * density) + extra;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private void layoutRects() {
        float bar = BAR_DP * density;
        float spacing = SPACING_DP * density;
        // When the alpha bar is shown, the square and the hue bar end above it and its gap.
        float bottom = getHeight() - offset - (alphaSliderVisible ? bar + spacing : 0);
        squareRect.set(offset, offset, getWidth() - offset - bar - spacing, bottom);
        hueRect.set(getWidth() - offset - bar, offset, getWidth() - offset, bottom);
        // alphaRect is always computed but only drawn and hit-tested while the slider is visible.
        alphaRect.set(offset, getHeight() - offset - bar, getWidth() - offset, getHeight() - offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutRects();
        int hueColor = Color.HSVToColor(new float[] {hsv[0], 1f, 1f});
        // Value runs from white at the top to black at the bottom, and saturation from white on
        // the left to the pure hue on the right. Multiplying the two gives the HSV plane: the
        // top-right corner is the pure hue and the whole bottom edge is black.
        Shader value = new LinearGradient(0, squareRect.top, 0, squareRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(squareRect.left, 0, squareRect.right, 0,
                Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(squareRect, paint);
        // Seven stops at 360, 300, ... 0 degrees make the bar run from red at the top, through the
        // hues, back to red. This matches hsv[0] = 360 - fy * 360 in onTouchEvent.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        if (alphaSliderVisible) {
            int opaque = Color.HSVToColor(hsv);
            // Fades from the opaque current colour on the left to the same colour with zero alpha
            // on the right.
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
        }
        // Clearing the shader keeps the reused paint from carrying a gradient into later drawing.
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The rectangles are recomputed so that hit tests match the current size, even before the
        // first draw.
        layoutRects();
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = squareRect.contains(x, y) ? squareRect : hueRect.contains(x, y) ? hueRect
                    : alphaSliderVisible && alphaRect.contains(x, y) ? alphaRect : null;
        }
        if (touched == null) {
            // Touches outside every area fall back to View's default handling.
            return super.onTouchEvent(event);
        }
        // Positions are clamped to 0..1, so dragging past an edge keeps the extreme value.
        float fx = Math.max(0f, Math.min(1f, (x - touched.left) / touched.width()));
        float fy = Math.max(0f, Math.min(1f, (y - touched.top) / touched.height()));
        if (touched == squareRect) {
            hsv[1] = fx;
            hsv[2] = 1f - fy;
        } else if (touched == hueRect) {
            // The top of the bar is hue 360 and the bottom is 0; fy 0.25 gives 270.
            hsv[0] = 360f - fy * 360f;
        } else {
            // The left edge is opaque and the right edge transparent; fx 0.5 gives round(127.5) =
            // 128.
            alpha = Math.round(255 - fx * 255);
        }
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
        return true;
    }
}
