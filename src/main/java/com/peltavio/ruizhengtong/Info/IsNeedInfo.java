package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回结果-是否需要下载证书
 * </Pre>
 */
public class IsNeedInfo extends ResultInfo<NeedDownloadCertificate> {
}
