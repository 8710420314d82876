// Stand-in for the fireking imagelib ImageBean: one picked or shown image (a file path or a URL).
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {
	public String path;
}
