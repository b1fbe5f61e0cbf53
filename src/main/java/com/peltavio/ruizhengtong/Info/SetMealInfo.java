package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：套餐应答
 * </Pre>
 */
public class SetMealInfo extends BaseResponseInfo {
}
