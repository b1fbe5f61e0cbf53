package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：签章列表请求
 * </Pre>
 */
public class RequestAppSignatureListInfo extends BaseRequestInfo {
}
