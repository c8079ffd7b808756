package com.alvotra.photowidget.toast;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A long toast whose text view takes its colours and background from a style resource.
 */
public class StyledToast {

    public static Toast makeText(Context context, CharSequence text, int styleResId) {
        TextView view = new TextView(context, null, 0, styleResId);
        view.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }
}
