package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：统一社会信用代码校验应答
 * </Pre>
 */
public class USSCodeInfo extends BaseResponseInfo {
}
