package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书下载失败记录请求
 * </Pre>
 */
public class RequestDownCertFailurelRecordInfo extends BaseRequestInfo {
}
