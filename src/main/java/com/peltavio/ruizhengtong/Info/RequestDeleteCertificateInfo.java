package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：删除证书请求
 * </Pre>
 */
public class RequestDeleteCertificateInfo extends BaseRequestInfo {
}
