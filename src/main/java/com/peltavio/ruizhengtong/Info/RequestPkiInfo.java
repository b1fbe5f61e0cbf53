package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：PKI请求
 * </Pre>
 */
public class RequestPkiInfo extends BaseRequestInfo {
}
