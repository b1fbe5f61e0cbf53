package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：登录应答
 * </Pre>
 */
public class LoginInfo extends BaseResponseInfo {
}
