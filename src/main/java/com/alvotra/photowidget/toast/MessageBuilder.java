/*
 * Every setter writes straight into one TextView or into the GradientDrawable behind it, so the
 * settings carry over from one show() call to the next. Only duration and position wait until
 * show(), which wraps the view in a new Toast each time. The context is kept to turn dp values
 * into pixels.
 */
package com.alvotra.photowidget.toast;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds a toast with a coloured, rounded background. Each setter has a short twin (text,
 * textColor, ...) and returns the builder. Position 1 shows the toast at the top, any other at
 * the bottom.
 */
public class MessageBuilder {
    private final Context context;
    private final TextView view;
    /**
     * Shared by every toast this builder shows; colour and corner radius change it in place.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int duration = Toast.LENGTH_SHORT;
    /**
     * Stays 0 unless set; any value but 1 keeps the toast's own gravity.
     */
    private int position;

    public MessageBuilder(Context context) {
        this.context = context;
        view = new TextView(context);
        // 12 dp at the sides and half that at top and bottom: at density 2.0 that is 24 px and 12
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setBackground(background);
    }

    public MessageBuilder setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MessageBuilder setMessage(CharSequence text) {
        return setText(text);
    }

    public MessageBuilder text(CharSequence text) {
        return setText(text);
    }

    public MessageBuilder setTextColor(int color) {
        view.setTextColor(color);
        return this;
    }

    public MessageBuilder textColor(int color) {
        return setTextColor(color);
    }

    public MessageBuilder setTextSize(float sp) {
        view.setTextSize(sp);
        return this;
    }

    public MessageBuilder textSize(float sp) {
        return setTextSize(sp);
    }

    /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public MessageBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public MessageBuilder duration(int duration) {
        return setDuration(duration);
    }

    public MessageBuilder length(int duration) {
        return setDuration(duration);
    }

    public MessageBuilder setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public MessageBuilder backgroundColor(int color) {
        return setBackgroundColor(color);
    }

    public MessageBuilder setColor(int color) {
        return setBackgroundColor(color);
    }

    public MessageBuilder setCornerRadius(float dp) {
        // The radius is given in dp and stored in pixels: 8 dp at density 3.0 becomes 24 px.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
        return this;
    }

    public MessageBuilder cornerRadius(float dp) {
        return setCornerRadius(dp);
    }

    /** A Typeface style: bit 1 bold, bit 2 italic. */
    public MessageBuilder setStyle(int style) {
        // Masking with BOLD_ITALIC keeps only the bold and italic bits, so a style of 7 becomes 3,
        // bold italic.
        view.setTypeface(Typeface.create(Typeface.DEFAULT, style & Typeface.BOLD_ITALIC));
        return this;
    }

    public MessageBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public MessageBuilder setMaxLines(int lines) {
        view.setMaxLines(lines);
        return this;
    }

    public Toast show() {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        // Only 1 moves the toast to the top; no gravity is set otherwise.
        if (position == 1) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
        return toast;
    }
}
