package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：是否需要下载证书请求
 * </Pre>
 */
public class RequestApplyBean extends BaseRequestInfo {
}
