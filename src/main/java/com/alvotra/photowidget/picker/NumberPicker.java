/*
 * Keeps one current value and mirrors it into the text field through updateInputText. Buttons,
 * typed text and drags all change it through changeValueBy or onFocusLost, which tell the listener
 * only when the value really changes; setValue clamps and stays silent. Drag distance is held in
 * currentOffset relative to initialOffset and shown as a vertical translation of the field. A
 * release posts snapRunnable, and computeScroll then follows snapScroller until it finishes,
 * resets the offset and reports idle. Button repeats and text selection run as posted runnables;
 * each is removed before it is posted again, so at most one of each waits.
 */
package com.alvotra.photowidget.picker;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvotra.photowidget.R;

/**
 * Picks a whole number between a minimum and a maximum: the up and down buttons step it (held,
 * they repeat), the text field takes typed digits, and a vertical drag moves it one step per item
 * height, snapping back to the middle on release. Past either end the value wraps around.
 */
public class NumberPicker extends LinearLayout {
    /**
     * Only the ten decimal digits; no sign or separator is listed.
     */
    static final char[] ACCEPTED_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    final EditText inputText;
    final FlingScroller snapScroller;
    /**
     * Milliseconds. It is package-private, so the helper classes in this package can reach it.
     */
    long longPressUpdateInterval = 300;
    /**
     * When set, entry i is shown for value minValue + i, so it needs one entry per value in the
     * range.
     */
    String[] displayedValues;
    int minValue;
    int maxValue;
    int currentValue;
    /**
     * The text field's height, kept at 1 or more so the drag loops and the intercept threshold
     * never work with zero.
     */
    int itemHeight;
    /**
     * currentOffset minus initialOffset is how far the field is dragged, in pixels.
     */
    int initialOffset;
    int currentOffset;
    /**
     * The scroller's last Y, so computeScroll can apply only the change since the previous frame.
     */
    int previousScrollY;
    /**
     * Used only while displayedValues is null.
     */
    private final NumberFormatter formatter = new TwoDigitFormatter();
    private final RepeatRunnable repeatRunnable = new RepeatRunnable(this);
    private final SetSelectionRunnable setSelectionRunnable = new SetSelectionRunnable(this);
    private final SnapRunnable snapRunnable = new SnapRunnable(this);
    private OnValueChangeListener valueChangeListener;
    private OnScrollStateListener scrollStateListener;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Y of the last down or move event. It serves both the intercept threshold and the per-move
     * drag delta.
     */
    private float lastDownY;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaches the inflated children to this layout, so the findViewById calls below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        OnClickListener clickListener = new NumberPickerClickListener(this);
        OnLongClickListener longClickListener = new NumberPickerLongClickListener(this);
        View increment = findViewById(R.id.np_increment);
        increment.setOnClickListener(clickListener);
        increment.setOnLongClickListener(longClickListener);
        View decrement = findViewById(R.id.np_decrement);
        decrement.setOnClickListener(clickListener);
        decrement.setOnLongClickListener(longClickListener);
        inputText = (EditText) findViewById(R.id.np_input);
        inputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
        inputText.setFilters(new InputFilter[] {new NumberInputFilter(this)});
        snapScroller = new FlingScroller(context, new DecelerateInterpolator(2.5f));
        // Shows the starting value: min, max and current are all 0 at this point.
        updateInputText();
    }

    public int getValue() {
        return currentValue;
    }

    public void setValue(int value) {
        // Clamps rather than wraps, and the listener is not told. With range 1..12, setValue(15)
        // gives 12.
        currentValue = Math.max(minValue, Math.min(maxValue, value));
        updateInputText();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int min) {
        minValue = min;
        // Raises max so the range is never empty, then clamps the current value into it.
        if (maxValue < min) {
            maxValue = min;
        }
        setValue(currentValue);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int max) {
        maxValue = max;
        if (minValue > max) {
            minValue = max;
        }
        setValue(currentValue);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollStateListener listener) {
        scrollStateListener = listener;
    }

    /** Moves by the given number of steps, wrapping past either end. */
    void changeValueBy(int steps) {
        // range is the count of values. With 1..12, current 12, steps 1: (12-1+1)%12 = 0, plus 12
        // then %12 = 0, plus 1 gives 1. Adding range keeps Java's remainder from going negative on
        // backward steps: current 1, steps -1 gives ((-1)%12+12)%12 = 11, plus 1 gives 12.
        int range = maxValue - minValue + 1;
        int value = ((currentValue - minValue + steps) % range + range) % range + minValue;
        // A step that lands on the same value, as always happens in a one-value range, updates and
        // notifies nothing.
        if (value != currentValue) {
            currentValue = value;
            updateInputText();
            notifyChange(value);
        }
    }

    void changeValueByOne(boolean increment) {
        changeValueBy(increment ? 1 : -1);
    }

    void changeValueByLongPress(boolean increment) {
        // Keeps a single pending repeat. The post runs it on the UI thread after the current
        // event.
        removeCallbacks(repeatRunnable);
        repeatRunnable.setIncrement(increment);
        post(repeatRunnable);
    }

    /** Typed text is taken when the field loses focus; text out of range shows the old value. */
    void onFocusLost(View view) {
        String text = inputText.getText().toString();
        // Empty text changes nothing; the call below just restores the shown value.
        if (text.length() > 0) {
            int value = getSelectedPos(text);
            if (value >= minValue && value <= maxValue && value != currentValue) {
                currentValue = value;
                notifyChange(value);
            }
        }
        updateInputText();
    }

    /**
     * With displayedValues, the first entry whose lowercase form starts with the typed text wins,
     * e.g. "fe" among Jan..Dec maps to minValue + 1. Otherwise the text is parsed as an integer,
     * and text that doesn't parse gives minValue.
     */
    int getSelectedPos(String value) {
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                if (displayedValues[i].toLowerCase().startsWith(value.toLowerCase())) {
                    return minValue + i;
                }
            }
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    void postSetSelection(int selectionStart, int selectionEnd) {
        // Replaces any pending request, so only the latest bounds are applied.
        removeCallbacks(setSelectionRunnable);
        setSelectionRunnable.selectionStart = selectionStart;
        setSelectionRunnable.selectionEnd = selectionEnd;
        post(setSelectionRunnable);
    }

    void notifyChange(int value) {
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(this, value);
        }
    }

    void finishSnap() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int state) {
        // The listener gets the old state, then the new one, and only on a real change.
        if (state != scrollState && scrollStateListener != null) {
            scrollStateListener.onScrollStateChange(this, scrollState, state);
        }
        scrollState = state;
    }

    private void updateInputText() {
        // With displayedValues the index is currentValue - minValue, e.g. 0 at the minimum.
        String text = displayedValues != null ? displayedValues[currentValue - minValue]
                : formatter.format(currentValue);
        // Leaves the field alone when it already shows this text.
        if (!text.equals(inputText.getText().toString())) {
            inputText.setText(text);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after every layout, because the height is known only once the field has been laid
        // out.
        itemHeight = Math.max(1, inputText.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            // A press or release anywhere ends a held button's repeat.
            removeCallbacks(repeatRunnable);
            lastDownY = event.getY();
            return false;
        }
        // Takes the gesture from the children once the finger has moved more than a quarter of an
        // item height since the last event, e.g. 12 px for a 48 px field.
        return Math.abs(event.getY() - lastDownY) > itemHeight / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                // The deltas add up over move events. Whole item heights are then turned into
                // value steps, and the rest stays as a visible shift.
                currentOffset += Math.round(event.getY() - lastDownY);
                lastDownY = event.getY();
                // Dragging down shows smaller numbers, as on a wheel.
                while (currentOffset - initialOffset >= itemHeight) {
                    currentOffset -= itemHeight;
                    changeValueBy(-1);
                }
                // Dragging up steps up: 100 px up with a 48 px item height gives two steps and
                // leaves 4 px.
                while (initialOffset - currentOffset >= itemHeight) {
                    currentOffset += itemHeight;
                    changeValueBy(1);
                }
                // What is left, always under one item height, moves the field.
                inputText.setTranslationY(currentOffset - initialOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release stops any button repeat and hands the return to the middle to
                // snapRunnable.
                removeCallbacks(repeatRunnable);
                post(snapRunnable);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        // No snap is running, so there is nothing to move.
        if (snapScroller.isFinished()) {
            return;
        }
        snapScroller.computeScrollOffset();
        int y = snapScroller.getCurrY();
        // Adds only the scroller's change since the last frame.
        currentOffset += y - previousScrollY;
        previousScrollY = y;
        inputText.setTranslationY(currentOffset - initialOffset);
        if (snapScroller.isFinished()) {
            // At the end the offset and translation are reset exactly, so rounding leaves no
            // drift, and the state goes back to idle.
            currentOffset = initialOffset;
            inputText.setTranslationY(0);
            finishSnap();
        } else {
            // Asks for another frame, which calls computeScroll again.
            invalidate();
        }
    }
}
