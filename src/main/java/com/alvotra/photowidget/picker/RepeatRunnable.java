/*
 * Steps the picker by one in the direction set by setIncrement. It then reposts itself after
 * longPressUpdateInterval and repeats until it is removed from the picker's queue.
 */
package com.alvotra.photowidget.picker;

class RepeatRunnable implements Runnable {
    private boolean isIncrement;
    final NumberPicker picker;

    RepeatRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    final void setIncrement(boolean isIncrement) {
        this.isIncrement = isIncrement;
    }

    @Override
    public void run() {
        this.picker.changeValueByOne(this.isIncrement);
        this.picker.postDelayed(this, this.picker.longPressUpdateInterval);
    }
}
