/*
 * Reads PhotoPicker's items, selected and thumbnailCache fields directly, so they must be set
 * before the grid asks for views. Cells are reused through a PreviewHolder kept in each view's
 * tag. The thumbnail's own tag holds the path it was last loaded for, so a cell shows the
 * placeholder and asks the cache again only when its photo changes.
 */
package com.alvotra.photowidget.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvotra.photowidget.R;

import java.io.File;

/**
 * The grid of PhotoPicker's photos: each cell shows the photo's thumbnail, tinted when selected.
 */
public class PhotoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Bitmap placeholder;
    final PhotoPicker picker;

    public PhotoAdapter(PhotoPicker picker, Context context) {
        this.picker = picker;
        inflater = LayoutInflater.from(context);
        placeholder = picker.decodeRawResource(context, R.drawable.photo_background);
    }

    @Override
    public int getCount() {
        // A null item array counts as an empty grid.
        return picker.items == null ? 0 : picker.items.length;
    }

    @Override
    public Object getItem(int position) {
        return picker.items[position];
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when the items are reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_select_cell, parent, false);
            holder = new PreviewHolder(this);
            holder.container = (ViewGroup) convertView.findViewById(R.id.thumbnail_background);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (PreviewHolder) convertView.getTag();
        }
        holder.position = position;
        String path = picker.items[position].data;
        // Compares references, not contents: only the same path string object skips the reload.
        if (holder.thumbnail.getTag() != path) {
            holder.thumbnail.setTag(path);
            holder.thumbnail.setImageBitmap(placeholder);
            picker.thumbnailCache.display(new File(path), holder.thumbnail);
        }
        // A null selection array means nothing is selected.
        boolean selected = picker.selected != null && picker.selected[position];
        // Set on every bind, so a reused cell never keeps another photo's tint.
        holder.container.setBackgroundColor(selected ? Color.parseColor("#AABBBBFF") : Color.TRANSPARENT);
        return convertView;
    }
}
