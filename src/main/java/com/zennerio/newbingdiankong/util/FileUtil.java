package com.zennerio.newbingdiankong.util;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtil {
	/** 图片缓存目录（外部存储上，以"/"结尾） */
	public static final String CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/zennerio/cache/";
}
