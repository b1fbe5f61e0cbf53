package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：项目印章应答
 * </Pre>
 */
public class ProjectSealInfo extends BaseResponseInfo {
}
