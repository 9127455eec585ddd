/*
 * One page of points records: doc holds the Integral entries on this page, and total holds an int
 * count returned alongside them.
 */
package com.galrizo.pile.integral.unit;

import java.util.List;

/**
 * 积分记录分页
 */
public class IntegralInfo {
    private List<Integral> doc;
    private int total;

    public List<Integral> getDoc() {
        return doc;
    }

    public void setDoc(List<Integral> doc) {
        this.doc = doc;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
