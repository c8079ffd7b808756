/*
 * Draws a grey rectangle over the whole view and the chosen colour on top of it, inset by two
 * pixels on each side to leave a border. setColor stores the colour and redraws.
 */
package com.alvotra.photowidget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch of one colour with a grey border.
 */
public class ColorPickerPanelView extends View {
    private final Paint paint = new Paint();
    private int color = Color.BLACK;

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        // The 2 px inset is in raw pixels and is not scaled by density. A translucent colour shows
        // the grey beneath it.
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
