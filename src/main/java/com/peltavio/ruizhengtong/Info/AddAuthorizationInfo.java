package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：添加授权应答
 * </Pre>
 */
public class AddAuthorizationInfo extends BaseResponseInfo {
}
