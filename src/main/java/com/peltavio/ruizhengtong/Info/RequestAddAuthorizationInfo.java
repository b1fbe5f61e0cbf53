package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：添加授权请求
 * </Pre>
 */
public class RequestAddAuthorizationInfo extends BaseRequestInfo {
}
