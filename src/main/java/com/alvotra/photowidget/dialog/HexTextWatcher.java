/*
 * Parses text typed into the color dialog's hex field back into the picker. It ignores edits while
 * hex input is off, and also while the dialog itself is writing the field.
 */
package com.alvotra.photowidget.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class HexTextWatcher implements TextWatcher {
    final ColorPickerDialog owner;

    HexTextWatcher(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable editable) {
        if (this.owner.hexInputEnabled && !this.owner.updatingHex) {
            // Only lengths 6 to 9 are parsed; for example, "#FF00" has 5 characters, so the text
            // just turns red and the picker keeps its color.
            if (editable.length() <= 5 || editable.length() >= 10) {
                this.owner.hexEditText.setTextColor(Color.RED);
                return;
            }

            try {
                // A NumberFormatException turns the text red and leaves the picker as it was; a
                // parsed value moves the picker and restores the saved default text colors.
                int newColor = ColorPickerPreference.convertToColorInt(editable.toString());
                this.owner.colorPickerView.setColor(newColor, true);
                this.owner.hexEditText.setTextColor(this.owner.hexTextColors);
            } catch (NumberFormatException ex) {
                this.owner.hexEditText.setTextColor(Color.RED);
            }
        }
    }
}
