package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书下载失败记录应答
 * </Pre>
 */
public class DownCertFailurelRecordInfo extends BaseResponseInfo {
}
