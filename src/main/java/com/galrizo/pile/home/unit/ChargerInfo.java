/*
 * Wraps a list of Charger items under the field doc, with no total count.
 */
package com.galrizo.pile.home.unit;

import java.util.List;

/**
 * 充电枪列表
 */
public class ChargerInfo {
    private List<Charger> doc;

    public List<Charger> getDoc() {
        return doc;
    }

    public void setDoc(List<Charger> doc) {
        this.doc = doc;
    }
}
