/*
 * One goods item: id, title, subtitle, thumbnail address, banner addresses, specifications, labels
 * and detail text. The list getters return the held lists themselves, not copies, and each list
 * stays null until set.
 */
package com.galrizo.pile.find.unit;

import java.util.List;

/**
 * 商品
 */
public class CategoryGoods {
    private String _id;
    private String title;
    private String subtitle;
    private String thumbnailUrl;
    /**
     * Several banner addresses, against the single thumbnailUrl.
     */
    private List<String> bannerUrl;
    private List<Specification> specification;
    /**
     * Plain strings, the form LabelAdapter shows one per cell.
     */
    private List<String> label;
    private String goods_detail;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public List<String> getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(List<String> bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public List<Specification> getSpecification() {
        return specification;
    }

    public void setSpecification(List<Specification> specification) {
        this.specification = specification;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }
}
