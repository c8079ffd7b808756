package com.alvotra.photowidget.dialog;

import android.widget.CompoundButton;

class AlphaCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final ChooseAlphaDialog owner;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Checked restores the default dimming (130), unchecked clears it. It is saved immediately.
        int alphaEnabled = isChecked ? 130 : 0;
        owner.widgetStore.getPicker().setBackgroundAlpha(owner.appWidgetId, alphaEnabled);
    }

    AlphaCheckChangeListener(ChooseAlphaDialog owner){
        this.owner = owner;
    }
}
