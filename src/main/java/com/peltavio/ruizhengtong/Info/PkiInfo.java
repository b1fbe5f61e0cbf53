package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：PKI应答
 * </Pre>
 */
public class PkiInfo extends BaseResponseInfo {
}
