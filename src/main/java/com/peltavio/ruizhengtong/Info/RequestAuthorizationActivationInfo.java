package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权激活请求
 * </Pre>
 */
public class RequestAuthorizationActivationInfo extends BaseRequestInfo {
}
