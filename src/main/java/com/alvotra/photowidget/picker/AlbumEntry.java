/*
 * Mutable record for one folder or one image path, filled by the loader, sorted by
 * LastModifiedComparator and shown by the dialog.
 */
package com.alvotra.photowidget.picker;

public class AlbumEntry {
    public String data;
    public long bucketId;
    public int number;
    public long lastModified;
    public String bucketName;
    public boolean isPicasa = false;
    public boolean isAsusWebStorage = false;

    public AlbumEntry(String data, long bucketId, String bucketName) {
        this.data = data;
        this.bucketId = bucketId;
        // A null name becomes an empty string, so display code never gets null.
        this.bucketName = bucketName != null ? bucketName : "";
        number = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AlbumEntry) {
            AlbumEntry albumEntry = (AlbumEntry) obj;
            if (albumEntry.bucketId != -1) {
                return bucketId == albumEntry.bucketId;
            } else {
                try {
                    return albumEntry.data.equals(this.data);
                } catch (Exception e) {
                    return false;
                }

            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "lastModifiedTime: " + String.valueOf(lastModified) +
                "\n bucketId: " + String.valueOf(bucketId) +
                "\n number: " + String.valueOf(number) +
                "\n data: " + data +
                "\n bucketName: " + bucketName +
                "\n isPicasa: " + String.valueOf(isPicasa) +
                " isAsusWebStorage: " + String.valueOf(isAsusWebStorage
        );
    }
}
