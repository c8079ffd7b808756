/*
 * Draws a string into a new ARGB_4444 bitmap sized from its measured width, with a shifted copy
 * underneath as a shadow. createTextBitmap picks a baseline factor by font number and uses the
 * caller's colors. createDefaultTextBitmap loads an asset font and uses a fixed gray shadow under
 * white text. Both read the static scale, so the default method uses whatever value the last
 * createTextBitmap call left.
 */
package com.alvotra.photowidget.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alvotra.photowidget.R;

public class TextBitmapRenderer {
    /**
     * Shared across calls; only createTextBitmap changes it.
     */
    private static float scale = 0.93f;

    public static Bitmap createTextBitmap(Context context, Typeface typeface, int font, String timeStr, float fontSize, int foreColor, int backColor) {

        // The baseline is scale times font size, e.g. font 4 at size 100 puts it at 84 px; any
        // unlisted font number gets 0.92.
        if (font == 1) {
            scale = 0.93f;
        } else if (font == 3 || font == 7
                || font == 8) {
            scale = 0.88f;
        } else if (font == 4) {
            scale = 0.84f;
        } else if (font == 6) {
            scale = 0.94f;
        } else if (font == 10) {
            scale =  0.89f;
        } else {
            scale = (float) 0.92;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);
        // The text starts at x 12, so the extra 24 px leave a left margin and room on the right
        // for the shifted shadow copy.
        int width = (int) paint.measureText(timeStr) + 24;
        int padding = (int) PhotoFrameWidgetProvider.dimenToPx(R.dimen.time_padding, context);
        // Height is the font size plus the time_padding dimension in pixels; createBitmap throws
        // if either side comes out zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(width, ((int) fontSize) + padding, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The shadow shift grows by 1 px per 100 px of font size: size 48 gives 1, size 150 gives
        // 2.
        int offset = (int) (fontSize / 100) + 1;

        // The background-colored copy is drawn first so the foreground copy lands on top of it;
        // the shadow layer stays on the paint, so the foreground copy also gets a 1 px blur in
        // backColor.
        paint.setColor(backColor);
        paint.setShadowLayer(1.0f, 0.0f, 0.0f, backColor);

        // Font 10 lowers both copies by two of the provider's onePx units.
        if (font == 10) {
            canvas.drawText(timeStr, 12 + offset, (scale * fontSize) + offset + PhotoFrameWidgetProvider.onePx * 2, paint);
        } else {
            canvas.drawText(timeStr, 12 + offset, (scale * fontSize) + offset, paint);
        }

        paint.setColor(foreColor);

        if (font == 10) {
            canvas.drawText(timeStr, 12, (scale * fontSize) + PhotoFrameWidgetProvider.onePx * 2, paint);
        } else {
            canvas.drawText(timeStr, 12, (scale * fontSize), paint);
        }

        return bitmap;
    }

    public static Bitmap createDefaultTextBitmap(Context context, String timeStr, float fontSize) {
        // Each call reloads the asset font and replaces the provider's shared typeface.
        PhotoFrameWidgetProvider.sharedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/mfont.ttf");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setTypeface(PhotoFrameWidgetProvider.sharedTypeface);

        int width = (int) paint.measureText(timeStr) + 24;
        // Uses a fixed 6 px of extra height rather than the padding dimension.
        Bitmap bitmap = Bitmap.createBitmap(width, ((int) fontSize) + 6, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        int offset = (int) (fontSize / 100) + 1;

        paint.setColor(Color.parseColor("#4b4b4b"));
        paint.setShadowLayer(2, 0, 0, Color.parseColor("#4b4b4b"));
        // scale here is whatever createTextBitmap set last, 0.93 before any such call.
        canvas.drawText(timeStr, 12 + offset, (scale * fontSize) + offset, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(timeStr, 12, (scale * fontSize), paint);

        return bitmap;
    }
}
