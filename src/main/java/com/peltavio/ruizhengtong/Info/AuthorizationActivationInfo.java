package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权激活应答
 * </Pre>
 */
public class AuthorizationActivationInfo extends BaseResponseInfo {
}
