/*
 * One page of points goods: doc holds the IntegralGoods on this page, and total holds an int count
 * returned with it. Both keep their defaults until set.
 */
package com.galrizo.pile.integral.unit;

import java.util.List;

/**
 * 积分商品分页
 */
public class IntegralGoodsInfo {
    private List<IntegralGoods> doc;
    private int total;

    public List<IntegralGoods> getDoc() {
        return doc;
    }

    public void setDoc(List<IntegralGoods> doc) {
        this.doc = doc;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
