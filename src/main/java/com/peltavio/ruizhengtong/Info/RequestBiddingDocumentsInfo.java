package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：投标文件解密请求
 * </Pre>
 */
public class RequestBiddingDocumentsInfo extends BaseRequestInfo {
}
