/*
 * Supplies the rows of an animation-choice dropdown, one row per label, each showing a sample
 * image and the label in a font loaded from the app's assets. Rows 1 to 6 each take one of
 * PhotoFrameSettings' animators, point it at the row's image and restart it, so the row previews
 * that effect. Row 0, any higher row, and a row whose animator is null show the image still. The
 * animators are fields of PhotoFrameSettings, so the adapter and the settings screen share them.
 */
package com.alvotra.photowidget.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvotra.photowidget.R;

public class AnimationDropdownAdapter extends BaseAdapter {

    final PhotoFrameSettings settings;

    private Context context;

    private String[] labels;

    private final LayoutInflater inflater;

    private Typeface typeface;

    public AnimationDropdownAdapter(PhotoFrameSettings settings, Context context, String[] items) {
        this.settings = settings;
        this.context = context;
        this.labels = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The typeface is built once here and reused for every row; creating it reads the font
        // file from assets and throws if the file is absent.
        typeface = Typeface.createFromAsset(settings.getAssets(), "fonts/molesk.ttf");
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not the label, so callers of getItem get 0 to count-1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused, so each call also
        // builds a new holder and reloads the sample bitmap.
        convertView = inflater.inflate(R.layout.anim_dropdown_items, parent, false);
        final DropdownViewHolder holder = new DropdownViewHolder(this);
        holder.imageView = (ImageView) convertView.findViewById(R.id.anim_img);
        holder.textView = (TextView) convertView.findViewById(R.id.anim_text);
        // The tag records the position the image was set up for; a freshly inflated view has no
        // tag, so this block runs whenever the layout has the image view.
        if (holder.imageView != null && holder.imageView.getTag() != String.valueOf(position)) {
            holder.imageView.setTag(String.valueOf(position));
            holder.imageView.setImageBitmap(settings.loadBitmap(context, R.drawable.example_img));
            // Position picks the animator: 1 fade, 2 slide, 3 scale, 4 rotate, 5 rotateX, 6
            // slideDown. end() runs before setTarget so any running preview finishes before the
            // animator is moved to the new view.
            if (position == 1 && settings.fadeAnimator != null) {
                settings.fadeAnimator.end();
                settings.fadeAnimator.setTarget(holder.imageView);
                settings.fadeAnimator.start();
            } else if (position == 2 && settings.slideAnimator != null) {
                settings.slideAnimator.end();
                settings.slideAnimator.setTarget(holder.imageView);
                settings.slideAnimator.start();
            } else if (position == 3 && settings.scaleAnimator != null) {
                settings.scaleAnimator.end();
                settings.scaleAnimator.setTarget(holder.imageView);
                settings.scaleAnimator.start();
            } else if (position == 4 && settings.rotateAnimator != null) {
                settings.rotateAnimator.end();
                settings.rotateAnimator.setTarget(holder.imageView);
                settings.rotateAnimator.start();
            } else if (position == 5 && settings.rotateXAnimator != null) {
                settings.rotateXAnimator.end();
                settings.rotateXAnimator.setTarget(holder.imageView);
                settings.rotateXAnimator.start();
            } else if (position == 6 && settings.slideDownAnimator != null) {
                settings.slideDownAnimator.end();
                settings.slideDownAnimator.setTarget(holder.imageView);
                settings.slideDownAnimator.start();
            }
        }
        // Position indexes labels directly, so it must stay below labels.length, which getCount
        // keeps true for calls made by the adapter view.
        if (holder.textView != null) {
            holder.textView.setText(labels[position]);
            holder.textView.setTypeface(typeface);
        }
        return convertView;
    }

}
