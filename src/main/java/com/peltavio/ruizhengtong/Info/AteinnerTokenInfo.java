package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权登录应答
 * </Pre>
 */
public class AteinnerTokenInfo extends BaseResponseInfo {
}
