package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：删除授权应答
 * </Pre>
 */
public class DeleteAuthorizationInfo extends BaseResponseInfo {
}
