/*
 * Download folder under external storage, ending in a separator. The static block creates it once,
 * when the class first loads.
 */
package com.dalnoria.config;

import android.os.Environment;

import java.io.File;

/**
 * 下载目录，以分隔符结尾
 */
public final class PathConfig {
	public static String downloadDir = Environment.getExternalStorageDirectory()
			+ File.separator + "dalnoria" + File.separator + "download" + File.separator;

	static {
		new File(downloadDir).mkdirs();
	}
}
