package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权登录请求
 * </Pre>
 */
public class RequestAteinnerTokenInfo extends BaseRequestInfo {
}
