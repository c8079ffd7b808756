/*
 * Grid adapter that reuses the eighteen frame thumbnails as a chooser for the widget's animation
 * style, storing the chosen index through the picker's setAnimation. Each bind fills a
 * StyleViewHolder and sets the pressed or normal overlay from the activity's checked flags. When a
 * cell moves to a new position among the first four, it starts one of four shared AnimatorSets
 * (fade, slide, scale, rotate) on that thumbnail. A click clears all flags, ends every animation,
 * stores the index and replays the matching preview.
 */
package com.alvotra.photowidget.tab;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

public class StyleAdapter extends BaseAdapter implements View.OnClickListener, ListAdapter {
    final StyleTabActivity activity;
    private final LayoutInflater inflater;
    private Context context;
    private int selectedIndex = 0;
    /**
     * The index in this array is the stored animation value. Only positions 0 to 3 have a preview
     * animation.
     */
    private Integer[] frameResources = {
            R.drawable.noframe, R.drawable.frame_polaroid, R.drawable.white_wood, R.drawable.glass_black,
            R.drawable.glass_blue, R.drawable.glass_skyblue, R.drawable.glass_pink, R.drawable.thick_gold,
            R.drawable.frame_wood_black, R.drawable.frame_wood_blue, R.drawable.frame_wood_red, R.drawable.frame_wood_gray,
            R.drawable.frame_wood_green, R.drawable.frame_gold, R.drawable.frame_diamond,
            R.drawable.frame_classic, R.drawable.frame_iron, R.drawable.frame_american
    };
    /**
     * Each set is a single shared instance, so setTarget moves it to the thumbnail bound or
     * clicked most recently. Only one view can play each style at a time.
     */
    private AnimatorSet fadeAnimator;
    private AnimatorSet slideAnimator;
    private AnimatorSet scaleAnimator;
    private AnimatorSet rotateAnimator;

    public StyleAdapter(StyleTabActivity activity, Context context) {
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // checked is sized to match getCount. clearChecked depends on this array, so the adapter
        // must be built before any selection runs.
        activity.checked = new Boolean[frameResources.length];
        activity.clearChecked();
        // Casting to AnimatorSet requires each animator resource to have a set as its root
        // element; otherwise a ClassCastException is thrown.
        fadeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.fade);
        slideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.slide);
        scaleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.scale);
        rotateAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.rotate);
    }

    /**
     * Ends all four sets, which jumps each one to its final values. It is called before a clicked
     * preview plays and when the activity is destroyed.
     */
    public void endAnimations() {
        fadeAnimator.end();
        slideAnimator.end();
        scaleAnimator.end();
        rotateAnimator.end();
    }

    @Override
    public int getCount() {
        return frameResources.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View frameView, ViewGroup parent) {
        StyleViewHolder holder = null;

        if (frameView == null) {
            frameView = inflater.inflate(R.layout.frame_picker_entry, parent, false);

            holder = new StyleViewHolder(this);
            holder.thumbnail = (ImageView) frameView.findViewById(R.id.thumbnail);
            holder.itemRoot = (ViewGroup) frameView.findViewById(R.id.frame_picker_item_root);

            frameView.setTag(holder);

        } else {
            holder = (StyleViewHolder) frameView.getTag();
        }

        // Compares the tag with equals, so the image and preview restart only when a recycled cell
        // moves to a different position. For example, rebinding position 2 over a cell already
        // tagged "2" leaves its scale animation running.
        if (holder.thumbnail != null && !String.valueOf(position).equals(holder.thumbnail.getTag())) {
            holder.thumbnail.setTag(String.valueOf(position));

            holder.thumbnail.setImageResource(frameResources[position]);
            // The first four entries preview their animation style
            if (position == 0) {
                // Ending the fade first leaves its previous target at the final values before the
                // set is retargeted.
                fadeAnimator.end();
                fadeAnimator.setTarget(holder.thumbnail);
                fadeAnimator.start();

            } else if (position == 1) {
                slideAnimator.setTarget(holder.thumbnail);
                slideAnimator.start();
            } else if (position == 2) {
                scaleAnimator.setTarget(holder.thumbnail);
                scaleAnimator.start();

            } else if (position == 3) {
                // Positions 4 and above skip every branch and keep a static thumbnail.
                rotateAnimator.setTarget(holder.thumbnail);
                rotateAnimator.start();
            }
        }

        if (holder.itemRoot != null) {
            // Set again on every bind because cells are recycled, so onClick reads the current
            // position.
            holder.itemRoot.setOnClickListener(this);
            holder.position = position;

            View pressedFrame = holder.itemRoot.findViewById(R.id.frame_picker_item_pressed);
            View normalFrame = holder.itemRoot.findViewById(R.id.frame_picker_item_normal);
            // INVISIBLE keeps both overlays' space reserved, so the cell keeps its size when the
            // selection changes.
            if ((activity.checked != null) && activity.checked[position]) {
                pressedFrame.setVisibility(View.VISIBLE);
                normalFrame.setVisibility(View.INVISIBLE);

            } else {
                pressedFrame.setVisibility(View.INVISIBLE);
                normalFrame.setVisibility(View.VISIBLE);
            }
        }

        return frameView;
    }

    @Override
    public void onClick(View frameView) {
        StyleViewHolder holder = (StyleViewHolder) frameView.getTag();
        ViewGroup itemRoot = (ViewGroup) frameView;
        View pressedFrame = itemRoot.findViewById(R.id.frame_picker_item_pressed);
        View normalFrame = itemRoot.findViewById(R.id.frame_picker_item_normal);
        // The thumbnail is looked up inside the clicked cell, so the replayed preview runs on that
        // cell.
        View thumbnail = itemRoot.findViewById(R.id.thumbnail);

        if (activity.checked == null) {
            Log.d("StyleTabActivity", "mChecked is null when calling onClick");
        }
        // Clearing every flag and ending all animations first means the test below passes and only
        // the clicked preview plays afterwards.
        activity.clearChecked();

        endAnimations();

        if (!activity.checked[holder.position]) {
            pressedFrame.setVisibility(View.VISIBLE);
            normalFrame.setVisibility(View.INVISIBLE);

            activity.checked[holder.position] = true;
            // Stores the clicked index as the animation for appWidgetId. StyleSelectRunnable reads
            // this same value to restore the selection.
            PhotoFrameWidgetProvider.initDataUtils(activity.getApplicationContext()).getPicker().setAnimation(activity.appWidgetId, holder.position);

            // Only the flag just set is true, so this chain picks the preview for the clicked
            // index. Clicking position 2 runs the scale set on that cell's thumbnail, and
            // positions 4 and above play nothing.
            if (activity.checked[0]) {
                fadeAnimator.setTarget(thumbnail);
                fadeAnimator.start();
            } else if (activity.checked[1]) {
                slideAnimator.setTarget(thumbnail);
                slideAnimator.start();
            } else if (activity.checked[2]) {
                scaleAnimator.setTarget(thumbnail);
                scaleAnimator.start();
            } else if (activity.checked[3]) {
                rotateAnimator.setTarget(thumbnail);
                rotateAnimator.start();
            }
        }

        // The rebind refreshes the overlays. Tags are unchanged for cells that stay at the same
        // position, so the preview just started is not restarted.
        this.notifyDataSetChanged();
    }

}
