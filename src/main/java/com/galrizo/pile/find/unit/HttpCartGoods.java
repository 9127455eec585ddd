/*
 * Holds one line of an order with plain getters and setters and no logic. It records which goods,
 * which specification and how many. It also carries display fields (two titles, a specification
 * list, a thumbnail URL) and an activity flag.
 */
package com.galrizo.pile.find.unit;

import java.util.List;

/**
 * 下单商品
 */
public class HttpCartGoods {
    private String goodsId;
    private String specificationId;
    /**
     * Quantity is a whole number.
     */
    private int num;
    private String goods_title;
    private String goods_subTitle;
    private List<Specification> specification;
    private String thumbnailUrl;
    private boolean isActivity;

    public HttpCartGoods() {
    }

    /**
     * Builds the minimal line from the two ids and a count. The titles, specification list and
     * thumbnail stay null and isActivity stays false until they are set.
     */
    public HttpCartGoods(String goodsId, String specificationId, int num) {
        this.goodsId = goodsId;
        this.specificationId = specificationId;
        this.num = num;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String specificationId) {
        this.specificationId = specificationId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_subTitle() {
        return goods_subTitle;
    }

    public void setGoods_subTitle(String goods_subTitle) {
        this.goods_subTitle = goods_subTitle;
    }

    public List<Specification> getSpecification() {
        return specification;
    }

    public void setSpecification(List<Specification> specification) {
        this.specification = specification;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * The getter is named getIsActivity, not isActivity, to match setIsActivity. By JavaBeans
     * naming, this pair exposes a property called isActivity.
     */
    public boolean getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(boolean isActivity) {
        this.isActivity = isActivity;
    }
}
