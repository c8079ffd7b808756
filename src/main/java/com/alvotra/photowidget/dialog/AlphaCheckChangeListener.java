package com.alvotra.photowidget.dialog;

import android.widget.CompoundButton;

class AlphaCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final ChooseAlphaDialog owner;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Stored as an int: 1 when checked, 0 when not. It is saved immediately.
        int alphaEnabled = isChecked ? 1 : 0;
        owner.widgetStore.getPicker().setAlphaEnabled(owner.appWidgetId, alphaEnabled);
    }

    AlphaCheckChangeListener(ChooseAlphaDialog company){
        this.owner = company;
    }
}
