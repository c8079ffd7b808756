package com.alvotra.photowidget;

import android.app.Application;

/**
 * The application the tests start: sets the storage folder before Robolectric registers the
 * manifest's receivers, which loads the app's classes.
 */
public class TestPhotoWidgetApplication extends Application {
    public TestPhotoWidgetApplication() {
        TestSupport.useStorage();
    }
}
