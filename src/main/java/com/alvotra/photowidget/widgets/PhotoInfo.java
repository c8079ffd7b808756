/*
 * Holds one photo's source name, date, orientation, URI, size and recompress flag. Orientation,
 * width and height use -1 to mean not set.
 */
package com.alvotra.photowidget.widgets;

import android.net.Uri;

public class PhotoInfo {
    final PhotoStackRemoteViewsFactory factory;
    public String originName = "";
    public String name = "";
    public String date = null;
    public Uri uri = null;
    public int orientation = -1;
    public int width = -1;
    public int height = -1;
    public boolean recompress = true;

    public PhotoInfo(PhotoStackRemoteViewsFactory factory, String originName, String date, int orientation, Uri uri) {
        this.factory = factory;
        this.originName = originName;
        this.date = date;
        this.orientation = orientation;
        this.uri = uri;
        try {
            // Each '/' becomes '_', so a/b.jpg turns into a_b.jpg, which works as a single file
            // name. A null originName throws here, is caught, and leaves name as the empty string.
            this.name = this.originName.replace('/', '_');
        } catch (Exception e) {

        }
    }

    @Override
    public String toString() {
        return "originName: " + originName + " name: " + name + " uri: " + uri + " date: " + date
                + " orientation: " + orientation + " width: " + width + " height: " + height
                + " recompress: " + recompress;
    }
}
