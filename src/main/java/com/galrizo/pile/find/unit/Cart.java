/*
 * One cart line: a quantity of a goods in one of its specifications, both named by id. The empty
 * constructor leaves it for the setters; the other fills all three fields in the order num,
 * specificationId, goodsId.
 */
package com.galrizo.pile.find.unit;

/**
 * 购物车条目
 */
public class Cart {
    private int num;
    private String specificationId;
    private String goodsId;

    public Cart() {
    }

    public Cart(int num, String specificationId, String goodsId) {
        this.num = num;
        this.specificationId = specificationId;
        this.goodsId = goodsId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String specificationId) {
        this.specificationId = specificationId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
