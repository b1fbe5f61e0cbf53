package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：撤章应答
 * </Pre>
 */
public class KeySNInfo extends BaseResponseInfo {
}
