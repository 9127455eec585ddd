/*
 * Carries a single whole-number points balance, which is 0 until set.
 */
package com.galrizo.pile.integral.unit;

/**
 * 积分余额
 */
public class IntegralBalance {
    private int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
