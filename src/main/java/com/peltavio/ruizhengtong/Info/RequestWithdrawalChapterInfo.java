package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：撤章确认、签名、验签请求
 * </Pre>
 */
public class RequestWithdrawalChapterInfo extends BaseRequestInfo {
}
