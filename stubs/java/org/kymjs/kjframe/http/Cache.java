// Stand-in for KJFrame's Cache: only its Entry (the cached bytes) is used.
package org.kymjs.kjframe.http;

public interface Cache {
	class Entry {
		public byte[] data;
	}
}
