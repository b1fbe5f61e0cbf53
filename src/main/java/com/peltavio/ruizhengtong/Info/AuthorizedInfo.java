package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权列表应答
 * </Pre>
 */
public class AuthorizedInfo extends BaseResponseInfo {
}
