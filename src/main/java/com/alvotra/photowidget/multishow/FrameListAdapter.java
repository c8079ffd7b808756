/*
 * Feeds the frame-chooser grid from the static MultiPhotoFragmentActivity.bitmaps array, one cell
 * per drawable. It paints a highlight behind each cell whose entry in the fragment's selections
 * array is true. Construction sizes that selections array to the bitmap count, so the adapter must
 * be created before anything indexes it. Cell views are recycled through a FrameViewHolder kept in
 * the view tag, and thumbnails are set later by posting a ThumbnailBackgroundRunnable to the
 * fragment's handler.
 */
package com.alvotra.photowidget.multishow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alvotra.photowidget.R;

/**
 * Grid adapter over MultiPhotoFragmentActivity.bitmaps; each item is its own position.
 */
public class FrameListAdapter extends BaseAdapter
	implements ListAdapter
{

    public FrameListAdapter(ChooseMultiFrameFragment fragment, Context context)
    {
    	super();
    	this.fragment = fragment;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Entries of a new Boolean array start as null and getView unboxes them, so every entry
        // must be set before the grid draws.
        fragment.selections = new Boolean[MultiPhotoFragmentActivity.bitmaps.length];
        fragment.clearSelection();
    }

    public int getCount()
    {
        return MultiPhotoFragmentActivity.bitmaps.length;
    }

    public Object getItem(int position)
    {
        // Items carry no data beyond their index; the drawable is read straight from the bitmaps
        // array by position.
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        FrameViewHolder frameviewholder;
        if(convertView == null)
        {
            View itemView = inflater.inflate(R.layout.frame_list_item, parent, false);
            frameviewholder = new FrameViewHolder(this);
            frameviewholder.container = (ViewGroup)itemView.findViewById(R.id.choose_frame_selection_item);
            frameviewholder.thumbnail = (ImageView)itemView.findViewById(R.id.choose_thumbnail);
            convertView = itemView;
            itemView.setTag(frameviewholder);
        } else
        {
            frameviewholder = (FrameViewHolder)convertView.getTag();
        }
        if(frameviewholder.thumbnail != null)
        {
            // The tag holds the drawable last assigned to this recycled ImageView. The reference
            // comparison skips posting another background update when a cell is rebound to the
            // same drawable.
            if(frameviewholder.thumbnail.getTag() != MultiPhotoFragmentActivity.bitmaps[position])
            {
                frameviewholder.thumbnail.setTag(MultiPhotoFragmentActivity.bitmaps[position]);
                // Setting the background is deferred to the fragment's handler instead of being
                // done inside getView.
                Runnable runnable = new ThumbnailBackgroundRunnable(this, frameviewholder, position);
                fragment.handler.post(runnable);
            }
        }
        if(frameviewholder.container != null)
        {
            // A selected cell gets the un52 drawable. Unselected cells get a transparent
            // background (color 0), so a recycled view drops a highlight left from its previous
            // position.
            if(fragment.selections != null && fragment.selections[position])
            {
                frameviewholder.container.setBackgroundResource(R.drawable.un52);
            } else
            {
                frameviewholder.container.setBackgroundColor(0);
            }
        }
        return convertView;
    }
    
    private final LayoutInflater inflater;
    private Context context;
    final ChooseMultiFrameFragment fragment;
}
