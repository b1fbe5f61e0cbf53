package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：印章列表应答
 * </Pre>
 */
public class SealListInfo extends BaseResponseInfo {
}
