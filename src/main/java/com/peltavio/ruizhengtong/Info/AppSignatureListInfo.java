package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：签章列表应答
 * </Pre>
 */
public class AppSignatureListInfo extends BaseResponseInfo {
}
