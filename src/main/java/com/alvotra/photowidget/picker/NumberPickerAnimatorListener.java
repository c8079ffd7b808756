/*
 * Steps the picker up by one when a is called, unless b has just seen a finished scroller. The
 * skip flag is cleared after every call to a.
 */
package com.alvotra.photowidget.picker;

class NumberPickerAnimatorListener extends com.nineoldandroids.a.c {
    final NumberPicker picker;
    private boolean skipEnd = false;

    NumberPickerAnimatorListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void a(com.nineoldandroids.a.a animation) {
        if(!this.skipEnd) {
            // Any exception from changeValueBy is swallowed, so the flag still resets.
            try {
                this.picker.changeValueBy(1);
            } catch (Exception e) {
            }
        }

        this.skipEnd = false;
    }

    @Override
    public void b(com.nineoldandroids.a.a animation) {if (this.picker.scroller.isFinished()) {
        this.skipEnd = true;
    }}
}
