/*
 * Collects radio buttons in argument order and gives each the same RadioButtonClickListener, which
 * reads this list and the fragment to keep one selection.
 */
package com.alvotra.photowidget.settings;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonGroup {
  View.OnClickListener clickListener;
  
  public RadioButtonGroup(TimeSettingFragment fragment, AppCompatRadioButton... buttons) {
    this.fragment = fragment;
    // Passing no buttons leaves the list empty and wires no listener.
    this.buttons = new ArrayList<>();
    this.clickListener = new RadioButtonClickListener(this);
    for (AppCompatRadioButton button : buttons) {
      this.buttons.add(button);
      button.setOnClickListener(this.clickListener);
    } 
  }
  
  List<AppCompatRadioButton> buttons;
  
  final TimeSettingFragment fragment;
}
