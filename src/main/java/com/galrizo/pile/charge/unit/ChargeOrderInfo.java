/*
 * One page of charge orders: doc holds this page's orders and total is a separate count, so
 * doc.size() need not equal total; until set, doc is null and total 0.
 */
package com.galrizo.pile.charge.unit;

import java.util.List;

/**
 * 充电订单分页
 */
public class ChargeOrderInfo {
    private List<ChargeOrder> doc;
    private int total;

    public List<ChargeOrder> getDoc() {
        return doc;
    }

    public void setDoc(List<ChargeOrder> doc) {
        this.doc = doc;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
