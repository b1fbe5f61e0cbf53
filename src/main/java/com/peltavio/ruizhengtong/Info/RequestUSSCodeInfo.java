package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：统一社会信用代码校验请求
 * </Pre>
 */
public class RequestUSSCodeInfo extends BaseRequestInfo {
}
