/*
 * Checks paths on disk: whether a folder exists or could be made with its parents, and whether a
 * path exists.
 */
package com.z1025.until;

import java.io.File;

public class FileUtil {
	/**
	 * 文件夹存在或创建成功时返回true
	 */
	public static boolean folderExistOrCreate(String path) {
		File folder = new File(path);
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}
}
