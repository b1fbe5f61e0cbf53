package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：投标文件加密请求
 * </Pre>
 */
public class RequestBiddingFileEncryptionInfo extends BaseRequestInfo {
}
