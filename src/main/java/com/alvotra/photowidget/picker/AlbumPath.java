/*
 * Serializable pair of a folder path and a photo path, both public and filled by the constructor.
 */
package com.alvotra.photowidget.picker;

import java.io.Serializable;

public class AlbumPath implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String mFolderPath;
    public String mPhotoPath;

    public AlbumPath(String folderPath, String photoPath)
    {
        mFolderPath = folderPath;
        mPhotoPath = photoPath;
    }
}
