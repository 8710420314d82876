// Stand-in for KJFrame's BitmapConfig: KJBitmap needs no settings from it.
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
}
