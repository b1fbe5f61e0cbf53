package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书下载时间请求
 * </Pre>
 */
public class RequestEffectiveTimeInfo extends BaseRequestInfo {
}
