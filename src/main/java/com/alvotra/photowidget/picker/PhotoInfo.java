/*
 * Plain record of one photo's source name, date, orientation and content Uri, plus width, height
 * and a recompress flag that start at -1, -1 and true.
 */
package com.alvotra.photowidget.picker;

import android.net.Uri;

public class PhotoInfo
{
	@Override
	public String toString()
	{
		return "originName: " + originName + " name: " + name + " uri: " + uri + " date: " + date + " orientation: " + orientation + " width: " + width + " height: " + height + " recompress: " + recompress;
	}
	
	public PhotoInfo(String originName, String date, int orientation, Uri uri)
	{
		super();
		
		this.originName = originName;
		this.date = date;
		this.orientation = orientation;
		this.uri = uri;
		
		// Slashes become underscores, so DCIM/a.jpg gives DCIM_a.jpg; originName must not be null.
		this.name = originName.replace('/', '_');
	}
	
	public String originName = "";
	public String name = "";
	public String date = null;
	public Uri uri = null;
	public int orientation = -1;
	public int width = -1;
	public int height = -1;
	public boolean recompress = true;
}
