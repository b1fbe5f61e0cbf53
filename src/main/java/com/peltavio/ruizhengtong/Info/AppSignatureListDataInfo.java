package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：授权过户印章列表（与印章列表同一结构）
 * </Pre>
 */
public class AppSignatureListDataInfo extends SignatureListDataInfo {
}
