package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-原文验证
 * </Pre>
 */
public class SixInfo extends ResultInfo<DetachedVerify> {
}
