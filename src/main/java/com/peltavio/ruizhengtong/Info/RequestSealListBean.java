package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：印章列表请求
 * </Pre>
 */
public class RequestSealListBean extends BaseRequestInfo {
}
