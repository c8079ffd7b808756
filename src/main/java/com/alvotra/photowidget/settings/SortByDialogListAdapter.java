/*
 * Supplies a list of radio buttons for choosing a widget's animation mode, one row per string. The
 * constructor loads the stored mode into tempPosition, and getView checks the row whose position
 * matches it. A tap unchecks the previously chosen button, which it finds in the parent by id. It
 * then stores the new position as the animation mode and calls
 * PhotoFragmentActivity.addFrameTab(). release drops the PhotoData handle and the context.
 */
package com.alvotra.photowidget.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.alvotra.photowidget.widgets.PhotoData;

import java.util.ArrayList;

public class SortByDialogListAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private int mResourceId = 0;
	/**
	 * Changed only by setSelectPosition; clicks update tempPosition instead.
	 */
	private int mSelectedPosition = 0;
    private int tempPosition = 0;
	private LayoutInflater mLayoutInflater;
	private ArrayList<String> list;
	private int mAppWidgetId = -1;
	private PhotoData mUtils = null;
	
	public SortByDialogListAdapter(Context c, int textViewResourceId, int textViewId, ArrayList<String> list, int appWidgetId) {
		super(c, textViewResourceId, textViewId, list);
		mContext = c;
		mResourceId = textViewResourceId;
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		
		mAppWidgetId = appWidgetId;
		mUtils = PhotoData.getInstance(c.getApplicationContext());
		// The stored mode is a list position; -1 means nothing is stored yet, so the first row is
		// shown as chosen.
		tempPosition = mUtils.getWidgetDBHelper().getAnimationMode(mAppWidgetId);
		if (tempPosition==-1) {
			tempPosition = 0;
		}
	}
	
	public int getPosition() {
		return mSelectedPosition;
	}

    public int getTempPosition() {
        return tempPosition;
    }
	
	private class ViewHolder {
		RadioButton radioBtn;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view = convertView;
		final Resources res=mContext.getResources();
		// Converts 20dp of row padding and a 28dp offset to pixels; the offset is applied as
		// negative left padding on the radio button.
		int paddingLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
		int offset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, res.getDisplayMetrics());
		final ViewHolder holder;
	
		if (view == null) {
			view = mLayoutInflater.inflate(mResourceId, parent, false);
			view.setPadding(paddingLeft, 0, 0, 0);
			holder = new ViewHolder();
			
			// The row layout must contain a RadioButton with the id android.R.id.text1.
			holder.radioBtn = (RadioButton)view.findViewById(android.R.id.text1);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Setting the id to the position lets the click handler find the previous choice with
		// parent.findViewById(tempPosition). That lookup returns null when the row is not
		// currently attached, which is why the check below tests rb.
		holder.radioBtn.setId(position);
		holder.radioBtn.setText(list.get(position));
		holder.radioBtn.setPadding(-offset, 0, 0, 0);
		
		holder.radioBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (tempPosition==-1) {
                    ((RadioButton) parent.findViewById(0)).setChecked(false);
                }
				if (tempPosition!=v.getId()) {
                    RadioButton rb = (RadioButton) parent.findViewById(tempPosition);
                    if (rb!=null) {
                        rb.setChecked(false);
                    }
				}
                tempPosition = v.getId();
				mUtils.getWidgetDBHelper().setAnimationMode(mAppWidgetId, tempPosition);
				PhotoFragmentActivity.addFrameTab();
			}
		});
		
		// A recycled view may still be checked from another position, so it is cleared first and
		// then checked only for the selected row.
		holder.radioBtn.setChecked(false);
		if (tempPosition ==  position) {
			holder.radioBtn.setChecked(true);
		}
		return view;
	}
	
	public void release() {
		if (mUtils != null) {
			mUtils.disabled();
		}
		mContext = null;
	}
	
	/**
	 * Sets both positions, so the next getView pass checks this row.
	 */
	public void setSelectPosition(int position) {
		mSelectedPosition = position;
		tempPosition = mSelectedPosition;
	}
}
