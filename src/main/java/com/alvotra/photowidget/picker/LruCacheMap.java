/*
 * Map capped at 256 entries. After an insert pushes the size past that, the eldest entry is
 * dropped, which is the least recently used one when accessOrder is true.
 */
package com.alvotra.photowidget.picker;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCacheMap extends LinkedHashMap {

	LruCacheMap(ThumbnailLoader loader, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.loader = loader;
	}

	final ThumbnailLoader loader;
	
	protected boolean removeEldestEntry(@SuppressWarnings("rawtypes") Map.Entry eldest) {
		return size() > 256;
	}

}
