package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：撤章请求
 * </Pre>
 */
public class RequestKeySNInfo extends BaseRequestInfo {
}
