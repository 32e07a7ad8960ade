/*
 * Sums file sizes under a directory, recursing into every subfolder.
 */
package com.torvovo.cloudresumeenterprise.util;

import java.io.File;

/**
 * @desc 文件处理
 * 
 */
public class FileUtil {

	/**
	 * 文件夹大小（字节），包括子文件夹
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		// listFiles gives null for a plain file or an unreadable folder, which then counts as 0
		// bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					size += getFolderSize(f);
				} else {
					size += f.length();
				}
			}
		}
		return size;
	}
}
