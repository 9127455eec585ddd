/*
 * A goods category with its id, icon address and display name, held as plain text with getters and
 * setters.
 */
package com.galrizo.pile.find.unit;

/**
 * 商品分类
 */
public class Category {
    private String _id;
    private String iconUrl;
    private String categoryName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
