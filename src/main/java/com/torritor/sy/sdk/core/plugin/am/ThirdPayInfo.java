/*
 * Payment request for a channel, made of a total fee, an order number and a product name, each set
 * through a setter that returns this for chaining.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 渠道支付信息，金额单位为分
 */
public class ThirdPayInfo {
    /**
     * A boxed Long, so an unset fee is null; since the unit is cents, 1000 means 10.00.
     */
    private Long totalFee;
    private String orderSn;
    private String product;

    public Long getTotalFee() {
        return totalFee;
    }

    public ThirdPayInfo setTotalFee(Long totalFee) {
        this.totalFee = totalFee;
        return this;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public ThirdPayInfo setOrderSn(String orderSn) {
        this.orderSn = orderSn;
        return this;
    }

    public String getProduct() {
        return product;
    }

    public ThirdPayInfo setProduct(String product) {
        this.product = product;
        return this;
    }
}
