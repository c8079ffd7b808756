/*
 * Switches the interval dialog to four-photo mode when its view is tapped. It shows a styled
 * message, dims the one-photo view and clears the dialog's onePhoto flag, which the confirm
 * listener later saves.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

/**
 * listener when four photo clicked
 */
class FourPhotoClickListener implements View.OnClickListener {
    final ChooseIntervalDialog dialog;
    final ImageView onePhotoView;
    final ImageView fourPhotoView;

    FourPhotoClickListener(ChooseIntervalDialog d, ImageView p, ImageView f) {
        dialog = d;
        onePhotoView = p;
        fourPhotoView = f;
    }

    @Override
    public void onClick(View view) {
        // An exception while building or showing the message is ignored, so the selection below is
        // still applied.
        try {
            new MessageBuilder(dialog.getApplicationContext())
                    .setText(dialog.getString(R.string.four_photo))
                    .setTextColor(-1)
                    .setPosition(1)
                    .setTextSize(16f)
                    .setBackgroundColor(ContextCompat.getColor(dialog.getApplicationContext(), R.color.choose_multi_photo_type_color))
                    .setCornerRadius(5)
                    .show();
        }catch (Exception ex) {}

        // Alpha 0.3 marks the unselected option and 1 marks the selected one, mirroring the
        // one-photo listener.
        onePhotoView.setAlpha(0.3f);
        fourPhotoView.setAlpha(1f);

        dialog.onePhoto = false;
    }
}
