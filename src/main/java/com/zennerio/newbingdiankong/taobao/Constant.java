package com.zennerio.newbingdiankong.taobao;

/** app环境资料包，其中有 (安全支付服务地址)。
 */
public class Constant {

    /**
     * 安全支付服务地址。
     */
    public static final String server_url = "https://msp.alipay.com/x.htm";
    
}
