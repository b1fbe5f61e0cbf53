package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：删除授权请求
 * </Pre>
 */
public class RequestDeleteAuthorizationInfo extends BaseRequestInfo {
}
