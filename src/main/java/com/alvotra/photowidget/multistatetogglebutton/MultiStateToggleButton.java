package com.alvotra.photowidget.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A row of buttons, one per entry of android:entries, of which one is selected. A click selects
 * its button and tells the listener its index.
 */
public class MultiStateToggleButton extends ToggleButton {

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        selectedColor = 0xFF3F51B5;
        normalColor = Color.LTGRAY;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        buttonCount = entries == null ? 0 : entries.length;
        for (int i = 0; i < buttonCount; i++) {
            Button button = new Button(context);
            button.setText(entries[i]);
            button.setOnClickListener(new ToggleClickListener(this, i));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setValue(0);
    }

    public void setOnValueChangedListener(ToggleListener listener) {
        setListener(listener);
    }

    public int getValue() {
        return selectedIndex;
    }

    /** Selects the button at the index; the listener is not told. */
    public void setValue(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttonCount; i++) {
            Button button = (Button) getChildAt(i);
            button.setBackgroundColor(i == index ? selectedColor : normalColor);
            button.setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void dispatchStateChanged(int newIndex) {
        setValue(newIndex);
        super.dispatchStateChanged(newIndex);
    }
}
