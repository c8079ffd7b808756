/*
 * Filters what is typed into a number picker's text field. Without displayed labels, it admits
 * only the accepted characters and rejects an edit whose resulting value is above the picker's
 * maximum. With labels, it completes the typed prefix to the first label that matches, ignoring
 * case.
 */
package com.alvotra.photowidget.picker;

import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

class NumberInputFilter extends NumberKeyListener {
	final NumberPicker picker;

	NumberInputFilter(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (this.picker.displayedValues == null) {
			CharSequence filtered = super.filter(source, start, end, dest,
					dstart, dend);
			if (filtered == null) {
				filtered = source.subSequence(start, end);
			}

			// Builds the full text as it would read after the edit, so the check sees the whole
			// value and not just the inserted characters.
			String result = "" + dest.subSequence(0, dstart) + filtered
					+ dest.subSequence(dend, dest.length());

			if ("".equals(result)) {
				return result;
			} else {
				int num = this.picker.getSelectedPos(result);
				return num > this.picker.maxValue ? "" : filtered;
			}
		} else {
			String filtered = String.valueOf(source.subSequence(start, end));
			if (TextUtils.isEmpty(filtered)) {
				return "";
			} else {
				String result = "" + dest.subSequence(0, dstart) + filtered
						+ dest.subSequence(dend, dest.length());
				filtered = String.valueOf(result).toLowerCase();
				String[] values = this.picker.displayedValues;
				int count = values.length;

				for(int index = 0; index < count; ++index) {
					String val = values[index];
					String unpacked = val.toLowerCase();
					if (unpacked.startsWith(filtered)) {
						this.picker.postSetSelection(result.length(), val.length());
						// Example: labels {"Jan","Feb"}, an empty field and a typed "f". The
						// result "f" matches "feb", so the selection 1 to 3 is posted and "Feb" is
						// returned, which leaves "eb" selected for the next keystroke to replace.
						return val.subSequence(dstart, val.length());
					}
				}

				// No label starts with the text, so the edit is rejected.
				return "";
			}
		}
	}

	@Override
	protected char[] getAcceptedChars() {
		return NumberPicker.ACCEPTED_CHARS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
