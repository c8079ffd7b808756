package com.alvotra.photowidget.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alvotra.photowidget.R;

/**
 * Adapter over a fixed set of 46 drawables. buildReflections must run before the list is shown,
 * because getView only returns views built there.
 */
public class GalleryImageAdapter extends BaseAdapter {

    final PhotoFrameSettings settings;

    private Context context;

    private ImageView[] imageViews;

    private Integer[] imageIds = { R.drawable.setting_0, R.drawable.setting_1,
            R.drawable.setting_2, R.drawable.setting_3, R.drawable.setting_4,
            R.drawable.setting_5, R.drawable.setting_6, R.drawable.setting_7,
            R.drawable.setting_8, R.drawable.setting_9, R.drawable.setting_10,
            R.drawable.setting_11, R.drawable.setting_12, R.drawable.setting_13,
            R.drawable.setting_14, R.drawable.setting_15, R.drawable.setting_16,
            R.drawable.setting_17, R.drawable.setting_18, R.drawable.setting_19,
            R.drawable.setting_20, R.drawable.setting_21, R.drawable.setting_22,
            R.drawable.setting_23, R.drawable.setting_24, R.drawable.setting_25,
            R.drawable.setting_26, R.drawable.setting_27, R.drawable.setting_28,
            R.drawable.setting_29, R.drawable.setting_30, R.drawable.setting_31,
            R.drawable.setting_32, R.drawable.setting_33, R.drawable.setting_34,
            R.drawable.setting_35, R.drawable.setting_36, R.drawable.setting_37,
            R.drawable.setting_38, R.drawable.setting_39, R.drawable.setting_40,
            R.drawable.setting_41, R.drawable.setting_42, R.drawable.setting_43,
            R.drawable.setting_44, R.drawable.setting_45};

    public GalleryImageAdapter(PhotoFrameSettings settings, Context context) {
        this.settings = settings;
        this.context = context;
        // One slot per drawable. A slot stays null while no view has been built for it.
        imageViews = new ImageView[imageIds.length];
    }

    /**
     * Builds each item as the image with a fading, flipped copy of its lower half below it. Always
     * returns true.
     */
    public boolean buildReflections() {
        // Items are half the screen height tall and half that wide. For example, a 1920 px screen
        // gives 960 by 480.
        int itemHeight = (int) (PhotoFrameSettings.getScreenHeight() * 0.5);
        int itemWidth = (int) (itemHeight * 0.5);
        int index = 0;
        int topMargin = 10;
        for (Integer imageId : imageIds) {
            Bitmap originalImage = settings.loadBitmap(context, imageId);
            if (originalImage != null) {
                int width = originalImage.getWidth();
                int height = originalImage.getHeight();
                // An empty bitmap, like a missing one, gets an empty view, so the later views keep
                // their positions.
                if (height <= 0 || width <= 0) {
                    imageViews[index++] = new ImageView(context);
                    continue;
                }
                // This will not scale but will flip on the Y axis
                Matrix matrix = new Matrix();
                // A y scale of -1 flips the image vertically without resizing it.
                matrix.preScale(1, -1);
                // Create a Bitmap with the flip matrix applied to it.
                // We only want the bottom half of the image
                Bitmap reflectedImage = Bitmap.createBitmap(originalImage, 0, height / 2,
                        width, height / 2, matrix, false);
                // Create a new bitmap with same width but taller to fit reflection
                Bitmap finalReflection = Bitmap.createBitmap(width, (height + height / 2),
                        Bitmap.Config.ARGB_8888);
                // Create a new Canvas with the bitmap that's big enough for
                // the image plus gap plus reflection
                Canvas c = new Canvas(finalReflection);
                // Adds antialiasing and bitmap filtering to every draw on this canvas.
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // Draw in the original image
                c.drawBitmap(originalImage, 0, 0, null);
                // Draw in the reflection
                c.drawBitmap(reflectedImage, 0, height + topMargin, null);
                // Create a shader that is a linear gradient that covers the reflection
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The gradient runs from white at alpha 0x70 at the original's bottom edge to
                // fully transparent. For a 400 px image the canvas is 600 px tall and the
                // reflection starts at 410.
                LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, finalReflection.getHeight() + topMargin,
                        0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.MIRROR);
                // Set the paint to use this shader (linear gradient)
                paint.setShader(shader);
                // Set the Transfer mode to be porter duff and destination in
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // Draw a rectangle using the paint with our linear gradient
                c.drawRect(0, height, width, finalReflection.getHeight() + topMargin,
                        paint);
                ImageView imageView = new ImageView(context);
                BitmapDrawable drawable = new BitmapDrawable(finalReflection);
                // setBackground exists from API 16. Older versions need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    imageView.setBackground(drawable);
                } else {
                    imageView.setBackgroundDrawable(drawable);
                }
                imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
                imageViews[index++] = imageView;
                // The sources are recycled once drawn. finalReflection stays alive as the view
                // background.
                if (originalImage != null) {
                    originalImage.recycle();
                }
                if (reflectedImage != null) {
                    reflectedImage.recycle();
                }
            } else {
                imageViews[index++] = new ImageView(context);
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers use the position or getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the prebuilt view for the position and ignores convertView, so each position
        // keeps its own view.
        return imageViews[position];
    }

}
