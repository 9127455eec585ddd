/*
 * Holds a coordinate pair as two strings, x and y, with plain accessors. No parsing or conversion
 * happens here.
 */
package com.galrizo.pile.home.unit;

/**
 * 百度坐标
 */
public class BaiduLoc {
    private String x;
    private String y;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
