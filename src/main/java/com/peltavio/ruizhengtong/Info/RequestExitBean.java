package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：退出请求
 * </Pre>
 */
public class RequestExitBean extends BaseRequestInfo {
}
