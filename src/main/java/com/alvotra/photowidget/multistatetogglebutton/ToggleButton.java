/*
 * Abstract LinearLayout base for a multi-state toggle: it holds padding, color, selection and
 * count fields for subclasses, and dispatchStateChanged forwards a chosen index to the
 * ToggleListener, doing nothing until setListener is called.
 */
package com.alvotra.photowidget.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ToggleButton extends LinearLayout {

    int paddingBottom;

    int paddingLeft;

    int paddingRight;

    int paddingTop;

    int selectedColor;

    int normalColor;

    ToggleListener listener;

    int selectedIndex;

    int buttonCount;

    Context context;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void dispatchStateChanged(int newIndex){
        if (listener != null)
            listener.onStateChanged(newIndex);
    }
}
