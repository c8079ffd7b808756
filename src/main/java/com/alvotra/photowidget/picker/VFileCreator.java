/*
 * Parcelable creator that rebuilds a VFile through its Parcel constructor and makes VFile arrays
 * of the requested size with all slots null.
 */
package com.alvotra.photowidget.picker;

import android.os.Parcel;
import android.os.Parcelable;

final class VFileCreator implements Parcelable.Creator
{
	
	@Override
	public VFile createFromParcel(Parcel source)
	{
		return newVFile(source);
	}
	
	@Override
	public VFile[] newArray(int size)
	{
		return newVFileArray(size);
	}
	
	public VFile newVFile(Parcel source)
	{
		return new VFile(source);
	}
	
	public VFile[] newVFileArray(int size)
	{
		return new VFile[size];
	}
}
