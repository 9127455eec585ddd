/*
 * Plain holder for one charge order with a getter and setter per field and no logic of its own.
 * Unset fields keep Java defaults: 0 for numbers, false for hasComment and null for text and
 * imgUrl.
 */
package com.galrizo.pile.charge.unit;

import java.util.List;

/**
 * 充电订单
 */
public class ChargeOrder {
    private String _id;
    private int state;
    private boolean hasComment;
    /**
     * getImgUrl returns this list itself, not a copy, so a caller's edits change the order.
     */
    private List<String> imgUrl;
    /**
     * Times are longs, the form StrUtils' formatters read as milliseconds since the epoch.
     */
    private long sendTime;
    private long beginTime;
    private long endTime;
    /**
     * Amounts are floats, the type Tool's add, sub and mul take and round to the cent.
     */
    private float chargeMoney;
    private float chargeDegrees;
    private String carBrand;
    private String carModel;
    private String remark;
    private String address;
    private int operator;
    private String point_num;
    private int type;
    private String pilePoint_id;
    private String pile_id;
    private String thirdOrderId;
    private float elecMoney;
    private float serviceMoney;
    private float soc;
    private int stopReason;
    /**
     * Capitalised unlike the other fields; its getter and setter keep the same spelling.
     */
    private String ConnectorID;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(float chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public float getChargeDegrees() {
        return chargeDegrees;
    }

    public void setChargeDegrees(float chargeDegrees) {
        this.chargeDegrees = chargeDegrees;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getPoint_num() {
        return point_num;
    }

    public void setPoint_num(String point_num) {
        this.point_num = point_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPilePoint_id() {
        return pilePoint_id;
    }

    public void setPilePoint_id(String pilePoint_id) {
        this.pilePoint_id = pilePoint_id;
    }

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public float getElecMoney() {
        return elecMoney;
    }

    public void setElecMoney(float elecMoney) {
        this.elecMoney = elecMoney;
    }

    public float getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(float serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public float getSoc() {
        return soc;
    }

    public void setSoc(float soc) {
        this.soc = soc;
    }

    public int getStopReason() {
        return stopReason;
    }

    public void setStopReason(int stopReason) {
        this.stopReason = stopReason;
    }

    public String getConnectorID() {
        return ConnectorID;
    }

    public void setConnectorID(String ConnectorID) {
        this.ConnectorID = ConnectorID;
    }
}
