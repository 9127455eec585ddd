/*
 * Holds one specification of a goods item: its several prices, stock count, online state, weighing
 * flag and id, plus a click flag. It is a plain bean with getters and setters and no logic of its
 * own.
 */
package com.galrizo.pile.find.unit;

import com.alibaba.fastjson.annotation.JSONField;
import com.galrizo.pile.main.unit.Entity;

public class Specification extends Entity {

    /**
     * Defaults to false, and nothing here ties it to the other fields.
     */
    private boolean click;
    private float costPrice;
    private float groupPrice;
    private boolean isWeighing;
    private int onlineState;
    private float originalPrice;
    private float price;
    private String specificationName;
    private int stockNum;
    private String _id;


    public float getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(float groupPrice) {
        this.groupPrice = groupPrice;
    }

    public float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }

    /**
     * Named getIsWeighing rather than isWeighing, so bean-based mappers such as fastjson see the
     * property as isWeighing, matching the field name.
     */
    public boolean getIsWeighing() {
        return isWeighing;
    }

    public void setIsWeighing(boolean isWeighing) {
        this.isWeighing = isWeighing;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }
    /**
     * The annotation on both the getter and the setter pins the JSON key to _id in both directions
     * instead of leaving it to name derivation.
     */
    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
