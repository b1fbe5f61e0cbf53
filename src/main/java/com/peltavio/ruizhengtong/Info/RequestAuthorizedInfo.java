package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权列表请求
 * </Pre>
 */
public class RequestAuthorizedInfo extends BaseRequestInfo {
}
