package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书是否存在请求
 * </Pre>
 */
public class RequestDeleteInfo extends BaseRequestInfo {
}
