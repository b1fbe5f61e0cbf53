package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-印章列表
 * </Pre>
 */
public class TwoInfo extends ResultInfo<SignatureListDataInfo> {
}
