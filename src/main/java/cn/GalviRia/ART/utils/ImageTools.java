package cn.GalviRia.ART.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageTools {

	/** 保存图片，扩展名为png时存为PNG，否则存为JPEG */
	public static void savePhotoToSDCard(Bitmap bitmap, String fullPath) {
		if (bitmap == null) {
			return;
		}
		File file = new File(fullPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (fullPath.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String fileName) {
		savePhotoToSDCard(bitmap, new File(dir, fileName).getPath());
	}
}
