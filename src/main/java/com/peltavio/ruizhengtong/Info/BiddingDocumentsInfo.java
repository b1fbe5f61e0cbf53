package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：投标文件解密应答
 * </Pre>
 */
public class BiddingDocumentsInfo extends BaseResponseInfo {
}
