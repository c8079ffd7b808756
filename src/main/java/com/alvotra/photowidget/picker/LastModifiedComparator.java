package com.alvotra.photowidget.picker;

import java.util.Comparator;

/**
 * Orders entries by lastModified, largest first, so 250 comes before 100; equal times compare as
 * 0.
 */
class LastModifiedComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        long m1 = ((AlbumEntry)o1).lastModified;
        long m2 = ((AlbumEntry)o2).lastModified;
        return m1-m2 > 0 ? -1 : m1==m2? 0 : 1;
    }
}
