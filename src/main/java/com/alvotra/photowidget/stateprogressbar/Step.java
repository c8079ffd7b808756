package com.alvotra.photowidget.stateprogressbar;

/**
 * Step counts, each carrying its numeric value.
 */
public enum Step {
    /**
     * getValue() is one-based while ordinal() is zero-based, so TWO gives 2 and 1.
     */
    ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

    private int value;

    /**
     * @param value the numeric value
     */
    Step(int value) {
        this.value = value;
    }

    /**
     * @return the numeric value
     */
    public int getValue() {
        return value;
    }
}
