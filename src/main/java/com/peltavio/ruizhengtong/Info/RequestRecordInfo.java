package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书信息同步请求
 * </Pre>
 */
public class RequestRecordInfo extends BaseRequestInfo {
}
