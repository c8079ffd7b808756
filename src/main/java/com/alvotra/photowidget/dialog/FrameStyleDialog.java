/*
 * Activity that shows a two-tab dialog for a widget's frame and animation settings, where each tab
 * runs an embedded activity inside a LocalActivityManager. onCreate reads the widget id from the
 * intent and finishes with RESULT_CANCELED when none is given; otherwise it shows dialog 4096, and
 * both tabs receive the id as an extra. Each lifecycle callback is forwarded to the manager so the
 * tab activities move through the same states. updateWidgetAndClose sends a widget action for the
 * id and closes.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.tab.FrameTabActivity;
import com.alvotra.photowidget.tab.StyleTabActivity;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

public class FrameStyleDialog extends Activity implements DialogInterface.OnKeyListener{    
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id, which makes onCreate
	 * finish at once.
	 */
	private int widgetId =AppWidgetManager.INVALID_APPWIDGET_ID;
    private boolean started = false;
    private Context appContext;
    LocalActivityManager activityManager;
    
    public void updateWidgetAndClose(){
    	// Relies on appContext, which is only set in onCreate.
    	PhotoFrameWidgetProvider.sendWidgetAction(appContext, null, widgetId);	
    	finish();
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {    
    	super.onCreate(savedInstanceState); 
    	// Created and given the saved state before onCreateDialog, because tabhost.setup needs
    	// this manager to start the tab activities.
    	activityManager= new LocalActivityManager(this, false); 
		activityManager.dispatchCreate(savedInstanceState);
		appContext = getApplicationContext();
        	
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
        	widgetId= extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if(widgetId==AppWidgetManager.INVALID_APPWIDGET_ID){
        	Log.d("FrameStyleDialog","INVALID_APPWIDGET_ID activity finish !!");
        	setResult(RESULT_CANCELED);
        	finish();
        	return;
        }
        // Only on a fresh start; after re-creation the activity's managed-dialog state brings the
        // dialog back.
        if(savedInstanceState==null){		
        	showDialog(4096);
        }
    }
    @Override
	public Dialog onCreateDialog(int id) {
    	Dialog dialog=null;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.ok,new FrameStyleConfirmListener(this));
        builder.setOnKeyListener(this);
        
        View view=getLayoutInflater().inflate(R.layout.frame_style_tabs, null);
        Bundle data= new Bundle();
		data.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        
	    TabHost tabhost = (TabHost)view.findViewById(R.id.tabhost);      
	    tabhost.setup(activityManager);
	    tabhost.addTab(tabhost.newTabSpec("tab1")
	              .setIndicator("Frame")
	              .setContent(new Intent(this, FrameTabActivity.class)
	            		  .putExtras(data)));
	    tabhost.addTab(tabhost.newTabSpec("tab2")
	              .setIndicator("Animation")
	              .setContent(new Intent(this, StyleTabActivity.class)
	            		  .putExtras(data)));
	    builder.setView(view);	    
        dialog= builder.create();
        
        dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

    @Override 
    protected void onDestroy() {    
    	super.onDestroy(); 
    	// isFinishing tells the manager whether the tab activities end for good or only for
    	// re-creation.
    	activityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	activityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	activityManager.dispatchPause(isFinishing());
    }
    @Override
    protected void onStop(){
    	super.onStop();
    	activityManager.dispatchStop();
    }
	/**
	 * Back on key-up closes the whole activity; anything else returns false so the dialog's
	 * default key handling still runs.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
		    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	finish();
	            return true;
		    }
		}
    	return false;
	}
}
