/*
 * A gift entry with an id, name, image, value, description and two int counts, giftDou and
 * giftLeft, all read through getters.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 礼品
 */
public class GiftBean {

    private String giftId;
    private String giftName;
    private String giftImg;
    /**
     * A primitive int, so an absent value reads as 0 rather than null.
     */
    private int giftDou;
    private String giftValue;
    private int giftLeft;
    private String giftDesc;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftDou() {
        return giftDou;
    }

    public String getGiftValue() {
        return giftValue;
    }

    public int getGiftLeft() {
        return giftLeft;
    }

    public String getGiftDesc() {
        return giftDesc;
    }
}
