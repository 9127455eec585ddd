/*
 * Holds three strings: an HTML text, an image URL and an id. Each has a getter and setter that
 * store or return the value unchanged, with no checks.
 */
package com.galrizo.pile.home.unit;

public class Banner {

    private String infoHtml;
    private String imgurl;
    private String _id;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public void setInfoHtml(String infoHtml) {
        this.infoHtml = infoHtml;
    }
}
