package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：企业证书信息请求
 * </Pre>
 */
public class RequestBusinCardBean extends BaseRequestInfo {
}
