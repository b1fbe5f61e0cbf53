package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：修改授权应答
 * </Pre>
 */
public class ModificationAuthorizationInfo extends BaseResponseInfo {
}
