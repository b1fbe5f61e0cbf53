package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：登录请求
 * </Pre>
 */
public class Loginbean extends BaseRequestInfo {
}
