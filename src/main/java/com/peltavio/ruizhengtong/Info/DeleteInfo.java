package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书是否存在应答
 * </Pre>
 */
public class DeleteInfo extends BaseResponseInfo {
}
