/*
 * Activity that shows a dialog for a widget's slideshow interval, picked as seconds, minutes or
 * hours, with a switch for the stop-play-background setting. onCreate takes the widget id and the
 * PhotoFrameController instance, then on a fresh start shows dialog 24576. onCreateDialog reads
 * the stored interval in milliseconds, derives a unit from it and sets the picker's range and
 * value; the unit flags, picker and switch are package fields, and the listener classes created
 * here each receive this activity. showStopPlayDialog asks for confirmation of a switch change.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.multistatetogglebutton.MultiStateToggleButton;
import com.alvotra.photowidget.picker.NumberPicker;
import com.alvotra.photowidget.widgets.PhotoFrameController;

public class NumberPickerDialog extends AppCompatActivity implements DialogInterface.OnClickListener{
	NumberPicker numberPicker;	
	int widgetId;	
	SwitchCompat stopPlayCheck;
	/**
	 * Both false means seconds, minuteMode alone minutes, hourMode alone hours; onCreateDialog
	 * sets them from the stored interval.
	 */
	boolean minuteMode=false,hourMode=false;
	boolean stopPlayEnabled=false;
	
	public void showStopPlayDialog(boolean checked) {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAppCompatDialogTheme);	
	    builder.setTitle(R.string.stop_play_background_title);
	    builder.setMessage(getString(R.string.stop_play_background_msg));
	    // Both buttons' listeners get the requested switch state, one for OK and one for Cancel.
	    builder.setPositiveButton(android.R.string.ok, new NumberPickerToggleListener(
	      								this, checked));
	    builder.setNegativeButton(android.R.string.cancel,  new NumberPickerUncheckListener(
	      								this, checked));			
	    AlertDialog alert = builder.create();
	    // Sets the animation on the activity's window, not on the alert's own window.
	    getWindow().setWindowAnimations(R.style.DialogAnimation);
	    alert.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Only the negative button cancels and closes; any other button leaves the activity open.
        if(which==DialogInterface.BUTTON_NEGATIVE){
            	setResult(RESULT_CANCELED);
            	finish();
        }
	}

	PhotoFrameController widgetStore=null;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {    
    	super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        widgetStore=PhotoFrameController.getInstance(this);
        widgetId= getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if(savedInstanceState==null){		
            showDialog(24576);	                  
        }    	
    }
    
	@Override
	public Dialog onCreateDialog(int id) {
		
		Dialog dialog=null;
		// Integer division drops leftover milliseconds, e.g. 90500 ms becomes 90 s.
		int intervalSeconds= widgetStore.getPicker().getInterval(widgetId)/1000;
		stopPlayEnabled=widgetStore.getPicker().isStopPlayBackground(widgetId);
		
		// Up to 60 s counts as seconds, 61 to 3600 s as minutes, above that as hours; e.g. 90 s
		// gives minutes, 7200 s gives hours.
		if(intervalSeconds<=60){
			minuteMode=false;
			hourMode=false;
		}else if(intervalSeconds>60 && intervalSeconds<=3600){
			minuteMode=true;
			hourMode=false;
		}else{
			minuteMode=false;
			hourMode=true;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View picker = inflater.inflate(R.layout.layout_number_picker, null);
		TextView timeUnitText=(TextView)picker.findViewById(R.id.time_mode);
		timeUnitText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/molesk.ttf"), Typeface.NORMAL);
		
		numberPicker=(NumberPicker)picker.findViewById(R.id.numberPicker);			
		if(minuteMode==false && hourMode==false){
					numberPicker.setMaxValue(60);
					
					// Enabled stop-play lowers the seconds minimum from 5 to 3; the maximum stays
					// 60.
					if(stopPlayEnabled==true){
						numberPicker.setMinValue(3);
						numberPicker.setValue(intervalSeconds);
						
					}else{
						numberPicker.setMinValue(5);
						// Reads the picker's current value, not intervalSeconds: below 5 it shows
						// 5, otherwise the stored seconds.
						if(numberPicker.getValue() < 5){
							numberPicker.setValue(5);
						}else{
							numberPicker.setValue(intervalSeconds);
						}
					}
		}else{
			if(minuteMode==true && hourMode==false){
					numberPicker.setMaxValue(60);
					numberPicker.setMinValue(2);
					// Minutes by integer division in a 2 to 60 range, e.g. 150 s shows 2.
					numberPicker.setValue(intervalSeconds/60);	
			}else{
					numberPicker.setMaxValue(24);
					numberPicker.setMinValue(1);
					// Hours by dividing by 60 twice in a 1 to 24 range, e.g. 7200 s shows 2.
					numberPicker.setValue((intervalSeconds/60)/60);
			}					
		}
					
		numberPicker.setFocusable(true);
		numberPicker.setFocusableInTouchMode(true);
		numberPicker.invalidate();
		stopPlayCheck=(SwitchCompat)picker.findViewById(R.id.stop_play_check);
		stopPlayCheck.setChecked(stopPlayEnabled);
		
		stopPlayCheck.setOnCheckedChangeListener(new NumberPickerCheckedListener(this));
		MultiStateToggleButton mstb =
		(MultiStateToggleButton) picker.findViewById(R.id.multi_button);
		// The unit listener receives the label view and the starting seconds along with this
		// activity.
		mstb.setOnValueChangedListener(new IntervalUnitSelectedListener(this,timeUnitText,intervalSeconds));
				
		// Repeats the unit split to set the label and toggle position: 0 for seconds, 1 for
		// minutes, 2 for hours.
		if(intervalSeconds<=60) {
			minuteMode=false;
			hourMode=false;
			timeUnitText.setText(" Sec ");
			mstb.setValue(0);
		}else if(intervalSeconds>=60 && intervalSeconds<=3600){
			minuteMode=true;
			hourMode=false;						
			timeUnitText.setText("Min ");
			mstb.setValue(1);
		}else{
			minuteMode=false;
			hourMode=true;
			timeUnitText.setText("Hour ");
			mstb.setValue(2);
		}	
		String title;
		String positiveButton;
		String negativeButton;	
		positiveButton = getApplicationContext().getResources().getString(android.R.string.ok);
		negativeButton = getApplicationContext().getResources().getString(R.string.cancel);
		title = getApplicationContext().getResources().getString(R.string.interval);

		builder.setView(picker);

		builder.setTitle(title);
		
		AlertDialog dlg = builder.create();
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton, new NumberPickerConfirmListener(this));
		dlg.setButton( DialogInterface.BUTTON_NEGATIVE, negativeButton, new NumberPickerCancelListener(this)); // cancel

		dialog=dlg;
		dialog.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
    	dialog.setOnKeyListener(new NumberPickerKeyListener(this));
        return dialog;
	}
	

	@Override 
    protected void onDestroy() {    
    	super.onDestroy(); 
    	
    	if(widgetStore!=null){
    		// Runs on every destroy, including re-creation, since there is no isFinishing check.
    		widgetStore.cancelPending();
    	}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop(){
		super.onStop();
	}
}
