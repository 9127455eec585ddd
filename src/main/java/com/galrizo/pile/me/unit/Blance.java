/*
 * Holds one aggregated row: an _id key, an int count and a float total. total is a float, so large
 * or fractional totals are stored only approximately.
 */
package com.galrizo.pile.me.unit;

/**
 * 余额统计
 */
public class Blance {
    private String _id;
    private int count;
    private float total;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
