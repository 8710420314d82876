package cn.GalviRia.ART.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 简单的磁盘缓存：每个键存为目录下的一个文件（文件名为键的MD5）
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache create(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	private File fileOf(String key) {
		return new File(dir, MD5Util.string2MD5(key));
	}

	public synchronized void put(String key, byte[] value) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmp = new File(dir, MD5Util.string2MD5(key) + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(value);
			out.close();
			out = null;
			tmp.renameTo(fileOf(key));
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
			tmp.delete();
		}
	}

	/** 键不存在时返回null */
	private byte[] getAsBinary(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			return ByteUtil.input2byte(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public String getAsString(String key) {
		byte[] data = getAsBinary(key);
		return data == null ? null : new String(data, Charset.forName("UTF-8"));
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = getAsBinary(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 删除缓存目录下的所有缓存文件 */
	public synchronized void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.getName().startsWith(".")) {
					f.delete();
				}
			}
		}
	}
}
