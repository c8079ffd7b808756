/*
 * Builds and serves reflected thumbnails of the 48 frame images for a gallery in the frame dialog.
 * buildThumbnails() must run before the gallery asks for views. It loads each frame through the
 * owner, draws the image with a faded, mirrored copy of its lower half beneath it, and stores the
 * result in an ImageView at the frame's index. getView then returns those prebuilt views by
 * position, so all of them are held in memory together.
 */
package com.alvotra.photowidget.dialog;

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
import com.alvotra.photowidget.settings.PhotoFrameSettings;

public class FrameThumbnailAdapter extends BaseAdapter
{
    /**
     * Dialog that supplies the display density, the bitmap loader and the application context for
     * the tablet check.
     */
    final ChooseFrameDialog owner;
	private Context context;
	/**
	 * Drawable ids in gallery order. The index of each entry is the position the adapter reports
	 * and the item listener returns.
	 */
	private Integer[] frameResIds = {
            R.drawable.setting_0, R.drawable.setting_1, R.drawable.setting_2,
            R.drawable.setting_3, R.drawable.setting_4, R.drawable.setting_5,
            R.drawable.setting_6, R.drawable.setting_7, R.drawable.setting_8,
            R.drawable.setting_9, R.drawable.setting_10, R.drawable.setting_11,
            R.drawable.setting_12, R.drawable.setting_13, R.drawable.setting_14,
            R.drawable.setting_15, R.drawable.setting_16, R.drawable.setting_17,
            R.drawable.setting_18, R.drawable.setting_19, R.drawable.setting_20,
            R.drawable.setting_21, R.drawable.setting_22, R.drawable.setting_23,
            R.drawable.setting_24, R.drawable.setting_25, R.drawable.setting_26,
            R.drawable.setting_27, R.drawable.setting_28, R.drawable.setting_29,
            R.drawable.setting_30, R.drawable.setting_31, R.drawable.setting_32,
            R.drawable.setting_33, R.drawable.setting_34, R.drawable.setting_35,
            R.drawable.setting_36, R.drawable.setting_37, R.drawable.setting_38,
            R.drawable.setting_39, R.drawable.setting_40, R.drawable.setting_41,
            R.drawable.setting_42, R.drawable.setting_43, R.drawable.setting_44,
            R.drawable.setting_45, R.drawable.setting_46, R.drawable.setting_47
    };
	/**
	 * One prebuilt view per frame, with the same length and order as frameResIds. Entries stay
	 * null until buildThumbnails() runs.
	 */
	private ImageView[] thumbnails;

	public FrameThumbnailAdapter(ChooseFrameDialog owner, Context c)
	{
        this.owner = owner;
		context = c;
		thumbnails = new ImageView[frameResIds.length];
	}

	public boolean buildThumbnails()
	{
        // Sizes are in dp and are converted to pixels below. padding is the pixel gap between the
        // image and its reflection.
        int padding = 4;
        int height = 250;
        int width = 145;
        if (PhotoFrameSettings.isTablet(owner.getApplicationContext()))
        {
            height = 260;
            width = 155;
        }
        // The compound assignment truncates the float product back to int. At density 2.75, a
        // height of 250 becomes 687 pixels and a width of 145 becomes 398.
        height *= owner.displayMetrics.density;
        width *= owner.displayMetrics.density;
		int i = 0;
		Bitmap originalImage;
		Bitmap reflectionImage;
		Bitmap bitmapWithReflection;
		Canvas canvas;
        Matrix matrix;
		ImageView imageView;

		for (Integer frameId : frameResIds)
		{
            originalImage = owner.loadBitmap(context, frameId);
            // A frame that fails to load, or that has no size, gets an empty view, so the later
            // thumbnails keep their positions.
            if (originalImage == null)
            {
                thumbnails[i++] = new ImageView(context);
                continue;
            }

            int imageWidth = originalImage.getWidth();
            int imageHeight = originalImage.getHeight();

            if (imageHeight <= 0 || imageWidth <= 0)
            {
                thumbnails[i++] = new ImageView(context);
                continue;
            }

            // The -1 y scale flips the copied rows. The lower half of the image, from row
            // imageHeight/2 down, becomes the upside-down reflection; a 400-pixel image gives 200
            // rows.
            matrix = new Matrix();
            matrix.preScale(1, -1);
            reflectionImage = Bitmap.createBitmap(originalImage, 0, imageHeight/2, imageWidth, imageHeight/2, matrix, false);

            //设置drawable的宽高，也就是Bitmap的宽高
            bitmapWithReflection = Bitmap.createBitmap(imageWidth, (imageHeight + imageHeight/2), Bitmap.Config.ARGB_8888);
            // The target is 1.5 times the image height. For a 400-pixel image it has 600 rows: 400
            // for the image and 200 for the reflection.
            canvas = new Canvas(bitmapWithReflection);
            // Anti-aliasing and bitmap filtering are applied to every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            //画原图
            canvas.drawBitmap(originalImage, 0, 0, null);
            //画倒影图
            canvas.drawBitmap(reflectionImage, 0, imageHeight + padding, null);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The gradient runs vertically from the image's bottom edge to just past the bitmap's
            // end, going from white at alpha 0x70 to alpha 0. Under DST_IN only its alpha matters.
            LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0
                    , bitmapWithReflection.getHeight() + padding, 0x70ffffff
                    , 0x00ffffff, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            //设置倒影的显示范围
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // With DST_IN, the rectangle keeps the pixels already drawn and scales their alpha by
            // the gradient, so the reflection fades out downward.
            canvas.drawRect(0, imageHeight, imageWidth, bitmapWithReflection.getHeight() + padding, paint);

            imageView = new ImageView(context);
            BitmapDrawable drawable = new BitmapDrawable(bitmapWithReflection);
            // setBackground exists from API 16. Older versions fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                imageView.setBackground(drawable);
            }
            else
            {
                imageView.setBackgroundDrawable(drawable);
            }
            // Every thumbnail gets the same scaled size whatever the frame's own aspect ratio, so
            // the background stretches to fill it.
            imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			thumbnails[i++] = imageView;

			// The source bitmaps are released once they have been drawn into bitmapWithReflection.
			// The composite stays in use as the view's background.
			if(originalImage != null)
            {
                originalImage.recycle();
            }
			if(originalImage != null)
            {
                reflectionImage.recycle();
            }
		}

		// Asks for a collection after the loop's many temporary bitmaps. The method returns true
		// in every case.
		System.gc();
		return true;
	}

	/**
	 * The count comes from the id list, not from the built views, so it is 48 even before
	 * buildThumbnails() runs.
	 */
	public int getCount()
	{
		return frameResIds.length;
	}

	/**
	 * No data object is exposed; the position itself identifies the frame.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * convertView is never reused, because each position keeps its own prebuilt view.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return thumbnails[position];
	}
}
