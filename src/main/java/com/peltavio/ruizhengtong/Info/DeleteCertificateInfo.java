package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：删除证书应答
 * </Pre>
 */
public class DeleteCertificateInfo extends BaseResponseInfo {
}
