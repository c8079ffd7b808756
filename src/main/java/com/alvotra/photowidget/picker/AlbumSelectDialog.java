/*
 * Shows the album list from the hosting AlbumPicker's adapter, with progress and empty views and a
 * thumbnail checkbox, and requires the host activity to be an AlbumPicker. In album mode, taps
 * toggle folders in AlbumPicker's static selection state and the OK button shows the count;
 * otherwise a tap opens the photo picker for that folder. setSelectedCount and onStart use the
 * dialog built by onCreateDialog, and dismissing the dialog finishes the activity.
 */
package com.alvotra.photowidget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.alvotra.photowidget.R;

public class AlbumSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "AlbumPicker";

    private AlertDialog dialog;
    private AdapterView listView;
    private View progressView;
    private View emptyView;
    private AppCompatCheckBox shuffleCheck;
    private AlbumEntry[] albums;

    /**
     * Title travels in the arguments so it survives recreation; non-cancelable means back or an
     * outside touch cannot close it, leaving only the buttons.
     */
    public static AlbumSelectDialog newInstance(String title) {

        AlbumSelectDialog albumSelectDialog = new AlbumSelectDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        albumSelectDialog.setArguments(args);
        albumSelectDialog.setCancelable(false);

        return albumSelectDialog;
    }

    /**
     * Only album mode has a positive button. Example: a count of 3 shows "OK(3)" and enables it; 0
     * restores the plain label and disables it.
     */
    public void setSelectedCount(int count) {
        String text = ((AlbumPicker) getActivity()).getResources().getString(android.R.string.ok);

        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            if (count > 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text + "(" + count + ")");
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
            }
        } else if (AlbumPicker.debugMode) {
            Log.v(TAG, "alerDialog get positive button is null when calling selectedCount");
        }
    }

    public void setProgressVisible(boolean isProgress) {

        // Exceptions are swallowed, so a call before onCreateDialog has set the views does
        // nothing.
        try {
            progressView.setVisibility(isProgress ? View.VISIBLE : View.INVISIBLE);
            listView.setVisibility(isProgress ? View.INVISIBLE : View.VISIBLE);
        }
        catch (Exception e)
        {
        }
    }

    public void setEmptyVisible(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.album_select_list, null);
        listView = (AdapterView) v.findViewById(R.id.photo_selecton_list);
        // The adapter belongs to the activity, and item taps come back to onItemClick.
        listView.setAdapter(((AlbumPicker) getActivity()).getAlbumAdapter());
        listView.setOnItemClickListener(this);
        progressView = (View) v.findViewById(R.id.photo_selection_progress);
        emptyView = v.findViewById(R.id.empty);
        shuffleCheck = (AppCompatCheckBox)v.findViewById(R.id.suffle_check);
        shuffleCheck.setChecked(AlbumPicker.thumbnailsEnabled);
        shuffleCheck.setOnCheckedChangeListener(new ShuffleCheckListener(this));

        String confirm = ((AlbumPicker) getActivity()).getResources().getString(android.R.string.ok);
        String cancel = ((AlbumPicker) getActivity()).getResources().getString(R.string.cancel);



        // Only album mode gets a confirm button, since a tap in single-folder mode already returns
        // a choice.
        if (AlbumPicker.albumMode) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme)
                    .setView(v)
                    .setTitle(title)
                    .setPositiveButton(confirm, new AlbumConfirmClickListener(this))
                    .setNegativeButton(cancel, new AlbumCancelClickListener(this))
                    .create();

        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme)
                    .setView(v)
                    .setTitle(title)

                    .setNegativeButton(cancel, new NegativeClickListener(this))
                    .create();
        }

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, including by a button, ends the picker activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Re-read on each tap so position indexes the activity's currently loaded array, which is
        // assumed to be in adapter order.
        albums = ((AlbumPicker) getActivity()).getLoadedAlbums();

        String albumId = Long.toString(albums[position].bucketId);
        String bucketName = albums[position].bucketName;

        if (((AlbumPicker) getActivity()).isAlbumMode()) {
            // Toggle folder scanner

            AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
            View thumbnailView = ((ViewGroup) view).findViewById(R.id.thumbnail_background);

            if (AlbumPicker.albumChecked == null) Log.d(TAG, "mChecked is null when calling onClick");

            // The checked flags are indexed by the holder's position from the row tag, while the
            // album id comes from the tapped position. Example: picking two folders then unpicking
            // one leaves manyAlbumCount at 1 and the label "OK(1)".
            if (AlbumPicker.albumChecked[holder.position]) {
                AlbumPicker.selectedPaths.remove(albumId);
                thumbnailView.setBackgroundColor(Color.parseColor("#00000000"));
                AlbumPicker.albumChecked[holder.position] = false;
                AlbumPicker.manyAlbumCount--;
            } else {
                AlbumPicker.selectedPaths.add(albumId);
                thumbnailView.setBackgroundColor(Color.parseColor("#AABBBBFF"));
                AlbumPicker.albumChecked[holder.position] = true;
                AlbumPicker.manyAlbumCount++;
            }

            if (AlbumPicker.selectDialog != null) {
                AlbumPicker.selectDialog.setSelectedCount(AlbumPicker.manyAlbumCount);
            } else {
                Log.d(TAG, "mDialogFragment is null when calling onClick");
            }

        } else {
            // Return only the selected folder
            if (albumId.equals("-1")) {
                // All photos album, launch photo picker and display unfiltered content
                ((AlbumPicker) getActivity()).openPhotoPicker("all_photos", albums[position].isPicasa, albums[position].isAsusWebStorage);
            } else {
                // Album is selected, launch photo picker displaying its contents
                ((AlbumPicker) getActivity()).openPhotoPicker(albumId, albums[position].isPicasa, albums[position].isAsusWebStorage);
            }
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Buttons are read after super.onStart has shown the dialog; enabling on a positive count
        // matches setSelectedCount.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(AlbumPicker.manyAlbumCount > 0);
        } else if (AlbumPicker.debugMode) {
            Log.v(TAG, "alerDialog get positive button is null when calling onStart");
        }
    }

}
