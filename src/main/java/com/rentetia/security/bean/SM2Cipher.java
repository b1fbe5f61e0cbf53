package com.rentetia.security.bean;

/**
 * SM2 密文各部分：C1（椭圆曲线点）、C2（密文）、C3（杂凑值）
 */
public class SM2Cipher {
    private byte[] c1;
    private byte[] c2;
    private byte[] c3;

    public byte[] getC1() {
        return c1;
    }

    public void setC1(byte[] c1) {
        this.c1 = c1;
    }

    public byte[] getC2() {
        return c2;
    }

    public void setC2(byte[] c2) {
        this.c2 = c2;
    }

    public byte[] getC3() {
        return c3;
    }

    public void setC3(byte[] c3) {
        this.c3 = c3;
    }
}
