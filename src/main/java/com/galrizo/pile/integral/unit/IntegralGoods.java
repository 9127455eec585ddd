/*
 * Describes one item that can be bought with points, with plain accessors only. It holds an _id, a
 * thumbnail, a title, subtitle and info text, a float price, an int integral cost and two int
 * codes, style and type.
 */
package com.galrizo.pile.integral.unit;

/**
 * 积分商品
 */
public class IntegralGoods {
    private String _id;
    private String thumbnailUrl;
    private String title;
    private String subTitle;
    private String info;
    /**
     * price is a float and integral is an int, so the points cost is always whole while the price
     * can be fractional.
     */
    private float price;
    private int integral;
    /**
     * style and type are unchecked ints with no constants defined in this class. Both default to
     * 0.
     */
    private int style;
    private int type;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
