/*
 * Timer task that finishes the given MultiShowSettings activity when it fires, running on the
 * timer's own thread.
 */
package com.alvotra.photowidget.multishow;

import java.util.TimerTask;

class SettingsFinishTask extends TimerTask {

	SettingsFinishTask(MultiShowSettings settings)
	{
		this.settings = settings;
	}

	public void run()
	{
		settings.finish();
	}
	
	final MultiShowSettings settings;
}
