package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权详情请求
 * </Pre>
 */
public class RequestDetailsListInfo extends BaseRequestInfo {
}
