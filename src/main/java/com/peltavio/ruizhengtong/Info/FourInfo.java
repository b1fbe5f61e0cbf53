package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-原文签名
 * </Pre>
 */
public class FourInfo extends ResultInfo<MobilePhoneSignBean> {
}
