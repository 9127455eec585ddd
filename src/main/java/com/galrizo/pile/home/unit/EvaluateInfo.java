/*
 * One page of reviews: doc holds this page's Evaluate items, and total holds an int count carried
 * alongside them.
 */
package com.galrizo.pile.home.unit;

import java.util.List;

/**
 * 评价分页
 */
public class EvaluateInfo {
    private List<Evaluate> doc;
    private int total;

    public List<Evaluate> getDoc() {
        return doc;
    }

    public void setDoc(List<Evaluate> doc) {
        this.doc = doc;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
