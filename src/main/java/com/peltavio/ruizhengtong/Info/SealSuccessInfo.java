package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：签章结果应答
 * </Pre>
 */
public class SealSuccessInfo extends BaseResponseInfo {
}
