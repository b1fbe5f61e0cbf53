package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：签名、验签、证书查询应答
 * </Pre>
 */
public class MobilePhoneSignInfo extends BaseResponseInfo {
}
