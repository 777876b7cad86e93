package com.zennerio.newbingdiankong.util;

/**
 * 版本检查
 */
public interface VersionManager {
	/** 当前已是最新版本时返回true，需要更新时返回false */
	Boolean checkVersion() throws Exception;
}
