package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：投标文件加密应答
 * </Pre>
 */
public class BiddingFileEncryptionInfo extends BaseResponseInfo {
}
