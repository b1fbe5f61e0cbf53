package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：套餐请求
 * </Pre>
 */
public class RequestSetMealInfo extends BaseRequestInfo {
}
