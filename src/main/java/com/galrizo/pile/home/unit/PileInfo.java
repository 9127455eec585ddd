/*
 * Wraps a list of Pile items under doc. Unlike the other page wrappers, it has no total.
 */
package com.galrizo.pile.home.unit;

import java.util.List;

/**
 * 电桩分页
 */
public class PileInfo {
    private List<Pile> doc;

    public List<Pile> getDoc() {
        return doc;
    }

    public void setDoc(List<Pile> doc) {
        this.doc = doc;
    }
}
