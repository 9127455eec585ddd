/*
 * Describes one vehicle with plain accessors and no checks: an _id, brand, model, carNum and
 * carCode as strings, plus a default flag.
 */
package com.galrizo.pile.me.car.unit;

/**
 * 车辆
 */
public class Car {
    private String _id;
    private String carBrand;
    private String carModel;
    private String carNum;
    private String carCode;
    /**
     * isDefault is false until set. With the accessors isDefault and setDefault, JavaBeans naming
     * exposes it as a property named default. Nothing in this class limits how many Car objects
     * have the flag set.
     */
    private boolean isDefault;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
