package com.lordavia.p7zipapp.model;

/**
 * A coupon won on the lucky roller.
 */
public class CouponInfo {
    private final String code;

    public CouponInfo(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
