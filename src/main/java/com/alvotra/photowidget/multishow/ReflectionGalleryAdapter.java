/*
 * Prebuilds one ImageView per frame resource in buildReflections and keeps them in a fixed array,
 * one slot per entry of ChooseMultiFrameFragment.frameResIds. getView returns those stored views
 * and ignores convertView, so each view is created once and reused. Before buildReflections runs,
 * getView returns null. Each item is sized from MultiShowConfigure's screen height.
 */
package com.alvotra.photowidget.multishow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The setup screen's gallery of the four-photo widget's frames, each thumbnail standing on a
 * fading mirror image of its lower half. buildReflections must run before the gallery shows.
 */
public class ReflectionGalleryAdapter extends BaseAdapter {
    final MultiShowConfigure configure;
    private final Context context;
    private final ImageView[] views = new ImageView[ChooseMultiFrameFragment.frameResIds.length];

    public ReflectionGalleryAdapter(MultiShowConfigure configure, Context context) {
        this.configure = configure;
        this.context = context;
    }

    public boolean buildReflections() {
        // Items are half the screen height tall and half that wide: a 1600 px screen gives 400 by
        // 800.
        int itemHeight = configure.getScreenHeight() / 2;
        for (int i = 0; i < views.length; i++) {
            Bitmap image = configure.decodeResourceBitmap(context, ChooseMultiFrameFragment.frameResIds[i]);
            int width = image.getWidth();
            int height = image.getHeight();
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            // Takes the lower half of the image, flipped vertically. For an odd height such as
            // 101, the copy covers rows 50 to 99.
            Bitmap mirror = Bitmap.createBitmap(image, 0, height / 2, width, height / 2, flip, false);
            // Leaves room for the image plus the half-height mirror: 200 rows become 300.
            Bitmap result = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(image, 0, 0, null);
            canvas.drawBitmap(mirror, 0, height, null);
            Paint fade = new Paint();
            // The mask fades from alpha 0x70 at the seam to 0 at the bottom. DST_IN keeps the
            // mirror's pixels scaled by that alpha, so only the reflection fades and the image
            // above it is untouched.
            fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70FFFFFF,
                    0x00FFFFFF, Shader.TileMode.CLAMP));
            fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, result.getHeight(), fade);
            views[i] = new ImageView(context);
            views[i].setBackground(new BitmapDrawable(context.getResources(), result));
            views[i].setLayoutParams(new Gallery.LayoutParams(itemHeight / 2, itemHeight));
            // The sources can be recycled because their pixels have already been drawn into
            // result.
            image.recycle();
            mirror.recycle();
        }
        // Always returns true.
        return true;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are identified by position; getItem returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return views[position];
    }
}
