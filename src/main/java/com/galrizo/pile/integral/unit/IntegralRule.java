/*
 * Describes one points rule as a name, a whole-number amount and an image URL, with plain
 * accessors and no checks.
 */
package com.galrizo.pile.integral.unit;

/**
 * 积分规则
 */
public class IntegralRule {
    private String name;
    /**
     * amount is an int, so fractional amounts cannot be stored and it defaults to 0.
     */
    private int amount;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
