/*
 * Maps the checked radio button of the intent dialog to a click-action code, 0 or 1. It stores the
 * code on the dialog and also persists it for that widget through the settings picker.
 */
package com.alvotra.photowidget.dialog;

import android.widget.RadioGroup;

/**
 * change listener for intent type
 */
class IntentTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ChooseIntentDialog dialog;

    IntentTypeChangeListener(ChooseIntentDialog d) {
        dialog = d;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other id leaves both the field and the stored action unchanged.
        if (i == dialog.radioOne.getId()) {
            dialog.intentType = 0;
            dialog.settings.getPicker().setClickAction(dialog.widgetId, 0);
        }
        else if (i == dialog.radioTwo.getId()) {
            dialog.intentType = 1;
            dialog.settings.getPicker().setClickAction(dialog.widgetId, 1);
        }
    }
}
