package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：修改授权请求
 * </Pre>
 */
public class RequestModificationAuthorizationInfo extends BaseRequestInfo {
}
