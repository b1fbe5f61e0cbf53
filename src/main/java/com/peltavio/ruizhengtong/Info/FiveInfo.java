package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-用户是否存在证书
 * </Pre>
 */
public class FiveInfo extends ResultInfo<IsExistCertBean> {
}
