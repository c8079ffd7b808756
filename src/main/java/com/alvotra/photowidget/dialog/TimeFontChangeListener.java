/*
 * Maps the checked radio button in the font group to a font index from 0 to 11, updates the
 * heading to show that font's position out of twelve and redraws the previews with it. The
 * branches compare checkedId against the dialog's twelve radio buttons in order. An id that
 * matches none of them leaves the index, the heading and the previews unchanged.
 */
package com.alvotra.photowidget.dialog;

import android.widget.RadioGroup;

class TimeFontChangeListener implements RadioGroup.OnCheckedChangeListener {

    final ChooseTimeFontDialog dialog;

    TimeFontChangeListener(ChooseTimeFontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == this.dialog.fontRadio1.getId()) {
            this.dialog.fontIndex = 0;
            // The heading is rebuilt from title on every selection, so earlier counts never pile
            // up. Example: fontRadio1 gives fontIndex 0 and the text title + " (1/12)".
            this.dialog.fontsText.setText(this.dialog.title + " (1/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio2.getId()) {
            this.dialog.fontIndex = 1;
            this.dialog.fontsText.setText(this.dialog.title + " (2/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio3.getId()) {
            this.dialog.fontIndex = 2;
            this.dialog.fontsText.setText(this.dialog.title + " (3/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio4.getId()) {
            this.dialog.fontIndex = 3;
            this.dialog.fontsText.setText(this.dialog.title + " (4/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio5.getId()) {
            this.dialog.fontIndex = 4;
            this.dialog.fontsText.setText(this.dialog.title + " (5/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio6.getId()) {
            this.dialog.fontIndex = 5;
            this.dialog.fontsText.setText(this.dialog.title + " (6/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio7.getId()) {
            this.dialog.fontIndex = 6;
            this.dialog.fontsText.setText(this.dialog.title + " (7/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio8.getId()) {
            this.dialog.fontIndex = 7;
            this.dialog.fontsText.setText(this.dialog.title + " (8/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio9.getId()) {
            this.dialog.fontIndex = 8;
            this.dialog.fontsText.setText(this.dialog.title + " (9/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio10.getId()) {
            this.dialog.fontIndex = 9;
            this.dialog.fontsText.setText(this.dialog.title + " (10/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio11.getId()) {
            this.dialog.fontIndex = 10;
            this.dialog.fontsText.setText(this.dialog.title + " (11/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
        else if (checkedId == this.dialog.fontRadio12.getId()) {
            this.dialog.fontIndex = 11;
            this.dialog.fontsText.setText(this.dialog.title + " (12/12)");
            this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
        }
    }
}
