package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-证书列表
 * </Pre>
 */
public class OneInfo extends ResultInfo<BusinessCardDataBean> {
}
