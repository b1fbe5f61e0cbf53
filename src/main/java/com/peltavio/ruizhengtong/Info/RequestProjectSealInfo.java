package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：项目印章请求
 * </Pre>
 */
public class RequestProjectSealInfo extends BaseRequestInfo {
}
