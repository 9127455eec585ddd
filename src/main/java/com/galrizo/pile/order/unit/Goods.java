/*
 * Describes one goods line inside an order with plain accessors: title, specification id and list,
 * a quantity and a thumbnail URL.
 */
package com.galrizo.pile.order.unit;

import com.galrizo.pile.find.unit.Specification;
import java.util.List;

/**
 * 订单商品
 */
public class Goods {
    private String goods_title;
    private String specificationId;
    private List<Specification> specification;
    /**
     * num is a float here, while HttpCartGoods stores the quantity as an int. A count of 2 is
     * therefore held as 2.0, and code moving counts between the two classes must convert.
     */
    private float num;
    private String thumbnailUrl;

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String specificationId) {
        this.specificationId = specificationId;
    }

    public List<Specification> getSpecification() {
        return specification;
    }

    public void setSpecification(List<Specification> specification) {
        this.specification = specification;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
