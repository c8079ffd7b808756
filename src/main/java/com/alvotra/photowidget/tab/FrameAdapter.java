/*
 * Grid adapter that shows eighteen frame thumbnails for one widget and records which one is
 * chosen. It keeps each cell's views in a FrameViewHolder and draws the pressed or normal overlay
 * from the activity's shared checked array. A click clears every flag, marks the clicked index,
 * stores that index as the widget's background through the picker, and rebinds the grid. The
 * activity's focus-driven runnables use the same checked array and the same stored index to
 * restore the choice.
 */
package com.alvotra.photowidget.tab;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

public class FrameAdapter extends BaseAdapter implements View.OnClickListener {
    final FrameTabActivity activity;

    private final LayoutInflater inflater;
    private Context context;

    private int selectedIndex = 0;

    /**
     * The position in this array is the value that gets stored as the widget's background, so
     * reordering entries changes what previously stored indices mean.
     */
    private Integer[] frameResources = {
            R.drawable.noframe, R.drawable.frame_polaroid, R.drawable.white_wood, R.drawable.glass_black,
            R.drawable.glass_blue, R.drawable.glass_skyblue, R.drawable.glass_pink, R.drawable.thick_gold,
            R.drawable.frame_wood_black, R.drawable.frame_wood_blue, R.drawable.frame_wood_red, R.drawable.frame_wood_gray,
            R.drawable.frame_wood_green, R.drawable.frame_gold, R.drawable.frame_diamond,
            R.drawable.frame_classic, R.drawable.frame_iron, R.drawable.frame_american
    };


    public FrameAdapter(FrameTabActivity activity, Context context) {
        this.activity = activity;
        Log.d("FrameTabActivity", "PhotoPickerAdapter Constructor !");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Allocates one flag per frame and clears them. checked is null until this constructor
        // runs, so clearChecked and any selection code require the adapter to exist first.
        activity.checked = new Boolean[frameResources.length];
        activity.clearChecked();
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
        Log.d("FrameTabActivity", "getView = " + position);
        FrameViewHolder holder = null;

        // Only a fresh cell is inflated and gets a holder; a recycled cell reuses the holder
        // stored in its tag.
        if (frameView == null) {
            frameView = inflater.inflate(R.layout.frame_picker_entry, parent, false);

            holder = new FrameViewHolder(this);
            holder.thumbnail = (ImageView) frameView.findViewById(R.id.thumbnail);
            holder.itemRoot = (ViewGroup) frameView.findViewById(R.id.frame_picker_item_root);

            frameView.setTag(holder);

        } else {
            holder = (FrameViewHolder) frameView.getTag();
        }

        if (holder.thumbnail != null && holder.thumbnail.getTag() != String.valueOf(position)) {
            // The thumbnail is tagged with its position as a string, and then the drawable at that
            // index is set.
            holder.thumbnail.setTag(String.valueOf(position));
            holder.thumbnail.setImageResource(frameResources[position]);
        }

        if (holder.itemRoot != null) {

            // The listener and position are set again on every bind because cells are recycled.
            // This lets onClick read the current position rather than the one from the first bind.
            holder.itemRoot.setOnClickListener(this);
            holder.position = position;


            View pressedFrame = holder.itemRoot.findViewById(R.id.frame_picker_item_pressed);
            View normalFrame = holder.itemRoot.findViewById(R.id.frame_picker_item_normal);
            // INVISIBLE rather than GONE, so both overlays keep their space and the cell size does
            // not change when the selection moves.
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
        Log.d("FrameTabActivity", "=== onClick === ");
        // The position comes from the holder in the clicked view's tag, which is whatever getView
        // last bound to that cell.
        FrameViewHolder holder = (FrameViewHolder) frameView.getTag();
        ViewGroup itemRoot = (ViewGroup) frameView;
        View pressedFrame = itemRoot.findViewById(R.id.frame_picker_item_pressed);
        View normalFrame = itemRoot.findViewById(R.id.frame_picker_item_normal);

        if (activity.checked == null) {
            Log.d("FrameTabActivity", "mChecked is null when calling onClick");
        }
        // clearChecked resets every flag, so the test below passes for the clicked position and
        // only that position ends up checked. For example, clicking cell 5 leaves checked[5] as
        // the only true entry.
        activity.clearChecked();
        if (!activity.checked[holder.position]) {
            Log.d("FrameTabActivity", "Set BackGround = " + holder.position);
            pressedFrame.setVisibility(View.VISIBLE);
            normalFrame.setVisibility(View.INVISIBLE);

            activity.checked[holder.position] = true;

            // Stores the clicked index as the background for appWidgetId. FrameSelectRunnable
            // later reads this same value to restore the selection.
            PhotoFrameWidgetProvider.initDataUtils(activity.getApplicationContext()).getPicker().setBackground(activity.appWidgetId, holder.position);
        }
        // Rebinds the visible cells so the previously checked cell switches back to its normal
        // overlay.
        this.notifyDataSetChanged();
    }
}
