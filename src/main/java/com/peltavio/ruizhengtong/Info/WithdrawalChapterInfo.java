package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：撤章确认应答
 * </Pre>
 */
public class WithdrawalChapterInfo extends BaseResponseInfo {
}
