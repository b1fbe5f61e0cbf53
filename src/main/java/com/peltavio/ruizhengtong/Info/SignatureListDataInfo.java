/*
 * Seal list holding signList, whose SignBean entries carry an id, name, image and key serial;
 * there are no getters, so it is read only by reflection.
 */
package com.peltavio.ruizhengtong.Info;

import java.util.List;

/**
 * <Pre>
 * 描述：印章列表
 * </Pre>
 */
public class SignatureListDataInfo {
    private List<SignBean> signList;

    public static class SignBean {
        private String signId;
        private String signName;
        private String signImage;
        private String keySn;
    }
}
