package com.zennerio.newbingdiankong.taobao;

/**
 * <p><b>Title：</b>AlixId.java</p>
 * <p>Description：请求ID</p>
 */

public final class AlixId {
    /**
     * 请求ID基准值，可以根据需要修改此值保持ID的唯一性。
     */
    public static final int BASE_ID = 0;
    /**
     * 启动快捷安全支付插件请求ID值，表示支付的请求动作。
     */
    public static final int RQF_PAY = BASE_ID + 1;
    /**
     * 从服务器下载最新版本安全插件。
     */
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
