/*
 * Dialog fragment that lists photos from the host PhotoPicker's adapter, with a progress view in
 * the same spot, and lets each tap toggle a photo. Every toggle recounts the host's selected flags
 * and relabels the OK button, which stays disabled at zero. OK and Cancel hand off to the host,
 * and any dismissal finishes the host activity, so closing the dialog ends the picker.
 */
package com.alvotra.photowidget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidget.R;

public class PhotoSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	private int selectedCount = 0;
	private String positiveLabel;
	
	/**
	 * The album name is kept in the fragment arguments so onCreateDialog can read it back after
	 * the fragment is recreated; setCancelable(false) leaves the buttons as the only way to close.
	 */
	public static PhotoSelectDialog newInstance(String albumName)
	{
		PhotoSelectDialog dialog = new PhotoSelectDialog();
		Bundle args = new Bundle();
		args.putString("title", albumName);
		dialog.setArguments(args);
		dialog.setCancelable(false);
		return dialog;
	}
	
	private AlertDialog dialog;
	private AdapterView listView;
	private View progressView;
	
	public void updateSelectedCount(int count)
	{
		// AlertDialog buttons exist only once the dialog is shown; before that the count is not
		// stored and only a debug log is written.
		if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
		{
			selectedCount = count;
			
			if (count > 0)
			{
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				// With 3 photos selected, the label becomes the OK text followed by (3).
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(positiveLabel + "(" + count + ")");
			}
			else
			{
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(positiveLabel);
			}
		}
		else if (PhotoPicker.DEBUG)
		{
			Log.v("PhotoPicker", "alerDialog get positive button is null when calling selectedCount");
		}
	}
	
	public void setProgressVisible(boolean visible)
	{
		// Progress and list are shown alternately, and each is hidden with INVISIBLE so the layout
		// keeps its size.
		progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		listView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final String title = getArguments().getString("title");
		final String cancelLabel;
		
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View dialogView = inflater.inflate(R.layout.photo_select_list, null);
		
		listView = (AdapterView) dialogView.findViewById(R.id.photo_selecton_list);
		listView.setAdapter(((PhotoPicker) getActivity()).getAdapter());
		listView.setOnItemClickListener(this);
		
		progressView = dialogView.findViewById(R.id.photo_selection_progress);
		
		positiveLabel = ((PhotoPicker) getActivity()).getResources().getString(android.R.string.ok);
		cancelLabel = ((PhotoPicker) getActivity()).getResources().getString(R.string.cancel);
		
		View v = getActivity().getLayoutInflater().inflate(R.layout.album_picker_title, null);
		((TextView) v.findViewById(R.id.dialog_title)).setText(title);
		
		dialog = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme_fade)
				.setTitle(title)
				.setView(dialogView)
				.setPositiveButton(positiveLabel, new ConfirmClickListener(this))
				.setNegativeButton(cancelLabel, new CancelClickListener(this))
				.create();
		
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Activity activity = getActivity();
		// Null once the fragment is detached, in which case dismissal finishes nothing.
		if (activity != null)
		{
			activity.finish();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Reapplies the enabled state from the stored count, which updateSelectedCount could not
		// set before the buttons existed.
		if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
		{
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled((selectedCount > 0) ? true : false);
		}
		else if (PhotoPicker.DEBUG)
		{
			Log.v("PhotoPicker", "alerDialog get positive button is null when calling onStart");
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// A tap flips the photo's selection; the OK label counts the selected photos.
		PhotoPicker picker = (PhotoPicker) getActivity();
		// Indexes the host's selected array by list position, so that array needs one entry per
		// adapter row.
		picker.selected[position] = !picker.selected[position];
		picker.refreshAdapter();
		int count = 0;
		for (Boolean selected : picker.selected)
		{
			if (selected)
			{
				count++;
			}
		}
		updateSelectedCount(count);
	}
}
