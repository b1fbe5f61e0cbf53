package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：校验token应答
 * </Pre>
 */
public class AppTokenInfo extends BaseResponseInfo {
}
