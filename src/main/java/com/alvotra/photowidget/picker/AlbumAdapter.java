/*
 * List adapter that turns the picker's loadedAlbums array into rows. Each row shows a thumbnail, a
 * two-line title with the album's item count, and a background tint when the album is checked.
 * Every call reads the picker's arrays directly, so the list must be refreshed whenever those
 * arrays change. Positions index straight into loadedAlbums and the static albumChecked flags.
 */
package com.alvotra.photowidget.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alvotra.photowidget.R;

import java.io.File;

public class AlbumAdapter extends BaseAdapter implements ListAdapter
{
	
	private final LayoutInflater inflater;
	private Context context;
	private Bitmap placeholder;
	
	public AlbumAdapter(AlbumPicker picker, Context context)
	{
		super();
		this.picker = picker;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Decoded once here and reused as the image each new row shows before its real thumbnail
		// is requested.
		placeholder = picker.decodeRawResource(context, R.drawable.photo_background);
	}
	
	final AlbumPicker picker;
	
	@Override
	public int getCount()
	{
		// A null album array and an empty one both give an empty list.
		if (picker.loadedAlbums != null && picker.loadedAlbums.length > 0)
		{
			return picker.loadedAlbums.length;
		}
		else
		{
			if (AlbumPicker.debugMode)
			{
				Log.v("AlbumPickerAdapter", "Bucket entries size is zero");
			}
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, since rows look their album up by index rather than through
		// the item.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AlbumViewHolder holder;
		
		// A recycled row already carries its holder in its tag, so the view lookups run only for
		// newly inflated rows.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.photo_select_entry, parent, false);
			holder = new AlbumViewHolder(this);
			holder.title = (EllipsizingTextView) convertView.findViewById(R.id.title);
			holder.title.setMaxLines(2);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.thumbnailBackground = (FrameLayout) convertView.findViewById(R.id.thumbnail_background);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AlbumViewHolder) convertView.getTag();
		}
		
		// The tag is compared by reference with the album's path, so a recycled row already
		// showing this album skips the placeholder and the thumbnail request.
		if (holder.thumbnail != null
				&& holder.thumbnail.getTag() != picker.loadedAlbums[position].data)
		{
			holder.thumbnail.setTag(picker.loadedAlbums[position].data);
			holder.thumbnail.setImageBitmap(placeholder);
			
			try
			{
				File album = new File(picker.loadedAlbums[position].data);
				picker.thumbnailCache.display(album, holder.thumbnail);
			}
			catch (NullPointerException n)
			{
			}
		}
		
		if (holder.title != null)
		{
			// For example, an album named Camera with 12 items is titled Camera (12).
			holder.title.setText(picker.loadedAlbums[position].bucketName + " ("
					+ Integer.toString(picker.loadedAlbums[position].number) + ")");
		}
		
		if (holder.thumbnailBackground != null)
		{
			holder.position = position;
			
			// albumChecked is static and indexed by position, so it must cover every loaded album;
			// a null array leaves every row transparent.
			if (AlbumPicker.albumChecked != null && AlbumPicker.albumChecked[position])
			{
				holder.thumbnailBackground.setBackgroundColor(Color.parseColor("#AABBBBFF"));
			}
			else
			{
				holder.thumbnailBackground.setBackgroundColor(Color.parseColor("#00000000"));
			}
		}
		
		return convertView;
	}
}
