package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：签名登录请求
 * </Pre>
 */
public class RequestAteinnerSignInfo extends BaseRequestInfo {
}
