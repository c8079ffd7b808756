/*
 * Keeps the group's font buttons mutually exclusive when one is clicked. It unchecks every button,
 * checks the clicked one, maps it to a font index from 0 to 11, updates the fragment's label and
 * font, and saves the choice for the widget. Buttons inside a RadioGroup are cleared through the
 * group and the others one by one. RadioSelectionListener applies the same index mapping to the
 * same fragment fields but does not save.
 */
package com.alvotra.photowidget.settings;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

class RadioButtonClickListener implements View.OnClickListener {
  final RadioButtonGroup owner;

  RadioButtonClickListener(RadioButtonGroup owner) {
    this.owner = owner;
  }
  
  public void onClick(View v) {
    // Every button is unchecked first, the clicked one included, so only the clicked button stays
    // checked afterwards.
    for (AppCompatRadioButton button : owner.buttons) {
      ViewParent parent = button.getParent();
      // Exact class comparison: a parent that subclasses RadioGroup is not treated as one and
      // falls through to setChecked(false).
      if (parent.getClass().equals(RadioGroup.class)) {
        ((RadioGroup)parent).clearCheck();
        // clearCheck already unchecks every button in that group, so the per-button call is
        // skipped.
        continue;
      } 
      button.setChecked(false);
    } 
    // Exact class match again, so a click from a subclass of AppCompatRadioButton checks nothing
    // and saves nothing.
    if (v.getClass().equals(AppCompatRadioButton.class)) {
      AppCompatRadioButton currentButton = (AppCompatRadioButton)v;
      currentButton.setChecked(true);
      // Buttons are compared by identity with the fragment's twelve fields. For example,
      // font3Button gives fontIndex 2 and the label "<fontTitle> (3/12)", and that index is then
      // passed to applyFont.
      if (currentButton == owner.fragment.font1Button) {
        owner.fragment.fontIndex = 0;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (1/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font2Button) {
        owner.fragment.fontIndex = 1;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (2/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font3Button) {
        owner.fragment.fontIndex = 2;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (3/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font4Button) {
        owner.fragment.fontIndex = 3;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (4/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font5Button) {
        owner.fragment.fontIndex = 4;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (5/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font6Button) {
        owner.fragment.fontIndex = 5;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (6/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font7Button) {
        owner.fragment.fontIndex = 6;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (7/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font8Button) {
        owner.fragment.fontIndex = 7;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (8/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font9Button) {
        owner.fragment.fontIndex = 8;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (9/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font10Button) {
        owner.fragment.fontIndex = 9;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (10/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font11Button) {
        owner.fragment.fontIndex = 10;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (11/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } else if (currentButton == owner.fragment.font12Button) {
        owner.fragment.fontIndex = 11;
        owner.fragment.fontsLabel.setText(owner.fragment.fontTitle + " (12/12)");
        TimeSettingFragment.applyFont(owner.fragment, owner.fragment.getActivity().getApplicationContext(), owner.fragment.fontIndex);
      } 
      // Saving comes after the chain, so a clicked button that matches none of the twelve fields
      // still stores the fragment's previous fontIndex under its widgetId.
      owner.fragment.settingsStore.getStore().setFont(owner.fragment.widgetId, owner.fragment.fontIndex);
    } 
  }
}
