// Stand-in for KJFrame's MemoryLruCache: an LRU cache whose size counts bitmap bytes (other values count 1).
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryLruCache<K, V> extends LruCache<K, V> {
	public MemoryLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(K key, V value) {
		return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
	}
}
