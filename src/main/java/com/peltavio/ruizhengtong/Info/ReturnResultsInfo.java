package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果
 * </Pre>
 */
public class ReturnResultsInfo extends ResultInfo<String> {
}
