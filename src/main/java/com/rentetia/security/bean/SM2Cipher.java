package com.rentetia.security.bean;

/**
 * SM2 密文（C1、C2、C3 各部分）
 */
public class SM2Cipher {
}
