package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权详情应答
 * </Pre>
 */
public class DetailsListInfo extends BaseResponseInfo {
}
