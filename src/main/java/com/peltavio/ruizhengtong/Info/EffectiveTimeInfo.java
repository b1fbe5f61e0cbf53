package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书下载时间应答
 * </Pre>
 */
public class EffectiveTimeInfo extends BaseResponseInfo {
}
