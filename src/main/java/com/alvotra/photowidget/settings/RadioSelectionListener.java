/*
 * Reacts to a RadioGroup's checked id changing by mapping it to one of the fragment's twelve font
 * buttons. It sets fontIndex from 0 to 11, updates the label and applies the font. Unlike
 * RadioButtonClickListener, it does not write the choice to the settings store.
 */
package com.alvotra.photowidget.settings;

import android.widget.RadioGroup;

class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
  final TimeSettingFragment fragment;
  
  RadioSelectionListener(TimeSettingFragment fragment) {
    this.fragment = fragment;
  }
  
  /**
   * Ids are compared with each button's getId() in order, and the first match wins. For example, a
   * checkedId equal to font10Button's id gives fontIndex 9 and the label "<fontTitle> (10/12)".
   */
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (checkedId == this.fragment.font1Button.getId()) {
      this.fragment.fontIndex = 0;
      // The label number is always fontIndex plus one, out of twelve.
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (1/12)");
      // The fragment must be attached, because getActivity() supplies the context that applyFont
      // receives with the new index.
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font2Button.getId()) {
      this.fragment.fontIndex = 1;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (2/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font3Button.getId()) {
      this.fragment.fontIndex = 2;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (3/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font4Button.getId()) {
      this.fragment.fontIndex = 3;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (4/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font5Button.getId()) {
      this.fragment.fontIndex = 4;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (5/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font6Button.getId()) {
      this.fragment.fontIndex = 5;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (6/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font7Button.getId()) {
      this.fragment.fontIndex = 6;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (7/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font8Button.getId()) {
      this.fragment.fontIndex = 7;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (8/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font9Button.getId()) {
      this.fragment.fontIndex = 8;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (9/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font10Button.getId()) {
      this.fragment.fontIndex = 9;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (10/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font11Button.getId()) {
      this.fragment.fontIndex = 10;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (11/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } else if (checkedId == this.fragment.font12Button.getId()) {
      this.fragment.fontIndex = 11;
      this.fragment.fontsLabel.setText(this.fragment.fontTitle + " (12/12)");
      TimeSettingFragment.applyFont(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.fontIndex);
    } 
  }
}
