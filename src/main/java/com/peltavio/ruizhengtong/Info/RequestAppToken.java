package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：校验token请求
 * </Pre>
 */
public class RequestAppToken extends BaseRequestInfo {
}
