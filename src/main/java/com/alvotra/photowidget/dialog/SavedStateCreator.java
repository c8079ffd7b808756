/*
 * Parcelable creator that rebuilds a ColorPickerPreference.SavedState from a parcel. newArray
 * returns an array of the requested size with every slot null.
 */
package com.alvotra.photowidget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<ColorPickerPreference.SavedState> {
    @Override
    public ColorPickerPreference.SavedState createFromParcel(Parcel parcel) {
        return new ColorPickerPreference.SavedState(parcel);
    }

    @Override
    public ColorPickerPreference.SavedState[] newArray(int i) {
        return new ColorPickerPreference.SavedState[i];
    }
}
