/*
 * Describes one points record with plain accessors and no logic. It holds an int type and state,
 * and credit, debit and paid amounts as floats. It also holds the goods or rule names and image,
 * delivery contact fields, a message and a time.
 */
package com.galrizo.pile.integral.unit;

/**
 * 积分记录
 */
public class Integral {
    /**
     * type and state are plain ints with no constants or checks here. The meaning of each value is
     * decided wherever they are read.
     */
    private int type;
    /**
     * Credit and debit are separate float fields rather than one signed amount. Floats store
     * binary approximations, so a value such as 0.1 is not exact and sums can drift.
     */
    private float amount_credit;
    private float amount_debit;
    private float paid;
    private String integralGoodsName;
    private String integralRoleName;
    private String integralGoodsImgUrl;
    /**
     * address, truename and phoneno hold delivery details as free text. Nothing here checks their
     * form.
     */
    private String address;
    private String truename;
    private String phoneno;
    private String message;
    /**
     * time is a boxed Long, so it stays null when never set, unlike the primitive fields, which
     * default to zero. Unboxing a null time into a long throws NullPointerException.
     */
    private Long time;
    private int state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getAmount_credit() {
        return amount_credit;
    }

    public void setAmount_credit(float amount_credit) {
        this.amount_credit = amount_credit;
    }

    public float getAmount_debit() {
        return amount_debit;
    }

    public void setAmount_debit(float amount_debit) {
        this.amount_debit = amount_debit;
    }

    public float getPaid() {
        return paid;
    }

    public void setPaid(float paid) {
        this.paid = paid;
    }

    public String getIntegralGoodsName() {
        return integralGoodsName;
    }

    public void setIntegralGoodsName(String integralGoodsName) {
        this.integralGoodsName = integralGoodsName;
    }

    public String getIntegralRoleName() {
        return integralRoleName;
    }

    public void setIntegralRoleName(String integralRoleName) {
        this.integralRoleName = integralRoleName;
    }

    public String getIntegralGoodsImgUrl() {
        return integralGoodsImgUrl;
    }

    public void setIntegralGoodsImgUrl(String integralGoodsImgUrl) {
        this.integralGoodsImgUrl = integralGoodsImgUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
