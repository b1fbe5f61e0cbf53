package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：企业证书信息应答
 * </Pre>
 */
public class BusinessCardInfo extends BaseResponseInfo {
}
