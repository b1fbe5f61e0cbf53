package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：签名登录应答
 * </Pre>
 */
public class SigTokenInfo extends BaseResponseInfo {
}
