/*
 * Formats a value zero-padded to at least two digits in the US locale, for example 7 as "07" and
 * 123 as "123".
 */
package com.alvotra.photowidget.picker;

import java.util.Locale;

final class TwoDigitFormatter implements NumberFormatter {
    final StringBuilder builder = new StringBuilder();
    final java.util.Formatter formatter;
    final Object[] args;

    TwoDigitFormatter() {
        this.formatter = new java.util.Formatter(this.builder, Locale.US);
        this.args = new Object[1];
    }

    @Override
    public String format(int value) {
        this.args[0] = Integer.valueOf(value);
        // Clears the previous output, because the formatter appends to the shared builder and
        // toString returns all of it.
        this.builder.delete(0, this.builder.length());
        this.formatter.format("%02d", this.args);
        return this.formatter.toString();
    }
}
