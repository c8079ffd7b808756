/*
 * Backs a single-choice list whose rows are RadioButtons showing the item text. The checked row
 * comes from the controller's picker, looked up with initialPosition at construction and set to
 * row 0 when the lookup returns -1. Each bound row gets a new RadioClickListener holding this
 * adapter and the parent list. release cancels the controller's pending work and drops the
 * context.
 */
package com.alvotra.photowidget.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.alvotra.photowidget.widgets.PhotoFrameController;

import java.util.ArrayList;

public class RadioListAdapter extends ArrayAdapter {

    private int layoutResId = 0;

    private int savedPosition = 0;

    private LayoutInflater inflater;

    private Context context;

    private ArrayList items;

    /**
     * Only this row is checked in getView; it is package-visible, and a change shows up when rows
     * are next bound.
     */
    int checkedPosition = 0;

    int initialPosition = -1;

    PhotoFrameController widgetStore = null;

    public RadioListAdapter(Context context, int layoutResId, int textViewResourceId, ArrayList objects, int initialPosition) {
        super(context, layoutResId, textViewResourceId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = objects;
        this.initialPosition = initialPosition;
        this.widgetStore = PhotoFrameController.getInstance(context.getApplicationContext());
        checkedPosition = widgetStore.getPicker().getSelectedIndex(initialPosition);
        if (checkedPosition == -1) {
            checkedPosition = 0;
        }
    }

    public void release() {
        if (this.widgetStore != null) {
            this.widgetStore.cancelPending();
        }
        // After release no further rows should be bound, because getView reads context to size the
        // paddings.
        this.context = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioHolder holder = null;
        // Paddings are converted from dp to pixels; at density 2.0, 20 dp gives 40 px and 28 dp
        // gives 56 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context
                .getResources().getDisplayMetrics());
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context
                .getResources().getDisplayMetrics());
        // Rows are recycled through the holder kept in the view tag, so every field set below must
        // be reset on each bind.
        if (convertView == null) {
            convertView = (View) inflater.inflate(layoutResId, parent, false);
            convertView.setPadding(left, 0, 0, 0);
            holder = new RadioHolder(this);
            holder.selectedButton = (RadioButton) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (RadioHolder) convertView.getTag();
        }
        // The button's view id becomes its row position, tying each button to the item it shows.
        holder.selectedButton.setId(position);
        holder.selectedButton.setText((CharSequence) items.get(position));
        // A negative left padding pulls the text 28 dp toward the button's left edge.
        holder.selectedButton.setPadding(-top, 0, 0, 0);
        holder.selectedButton.setOnClickListener(new RadioClickListener(this, parent));
        // Clearing first matters because a recycled row may still be checked from the position it
        // showed before.
        holder.selectedButton.setChecked(false);
        if (checkedPosition == position) {
            holder.selectedButton.setChecked(true);
        }
        return convertView;
    }

}
