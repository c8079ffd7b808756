/*
 * Shows the frame thumbnails in a GalleryFlow inside an alert dialog and moves the gallery to the
 * widget's stored frame. FrameThumbnailAdapter receives this activity. displayMetrics is filled in
 * onCreate before the dialog is requested, so it is ready while the dialog is built. Taps go to
 * FrameItemClickListener and the back key to FrameBackKeyListener; a touch outside does not close
 * the dialog.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.settings.GalleryFlow;
import com.alvotra.photowidget.widgets.PhotoFrameController;

/**
 * A gallery of the frame thumbnails, moved to the widget's stored frame. A tap returns its
 * position as "background".
 */
public class ChooseFrameDialog extends AppCompatActivity {
    DisplayMetrics displayMetrics;

    /**
     * Decodes a drawable resource with the resources' own density scaling; BitmapFactory returns
     * null when the data cannot be decoded.
     */
    public Bitmap loadBitmap(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        if (savedInstanceState == null) {
            showDialog(0x2000);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        int frame = PhotoFrameController.getInstance(getApplicationContext()).getPicker()
                .getBackground(widgetId);
        FrameThumbnailAdapter adapter = new FrameThumbnailAdapter(this, this);
        // Builds the thumbnails up front, before the gallery is given the adapter and asks it for
        // any view.
        adapter.buildThumbnails();
        GalleryFlow gallery = new GalleryFlow(this);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new FrameItemClickListener(this));
        // Posted so that the selection runs from the UI queue after the dialog has been built and
        // the gallery attached, rather than on a view that has not been laid out yet.
        gallery.post(new GallerySelectionRunnable(this, gallery, frame));
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setTitle(R.string.fragment_frame).setView(gallery).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new FrameBackKeyListener(this));
        return dialog;
    }
}
