package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-授权过户印章列表
 * </Pre>
 */
public class ThreeInfo extends ResultInfo<AppSignatureListDataInfo> {
}
