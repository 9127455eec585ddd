/*
 * Holds the data for one connector entry: string identifiers and numbers, four boolean flags and a
 * linked Pile object. Each field has a getter and setter that store or return it unchanged, with
 * no checks or derived values.
 */
package com.galrizo.pile.home.unit;

/**
 * 充电桩
 */

public class Charger {

    /**
     * The field name starts with an upper-case letter, but the accessors are the usual
     * getConnectorID and setConnectorID.
     */
    private String ConnectorID;
    /**
     * Kept apart from pile_id. Setting one never updates the other, so a caller that uses both
     * must set both.
     */
    private Pile pile;
    private String _id;
    private String pile_id;
    /**
     * These numbers are held as strings, so nothing here parses them or checks their range. A
     * caller that needs arithmetic must parse them first.
     */
    private String point_num;
    private String parking_num;
    private String power_num;

    /**
     * Each flag defaults to false until its setter runs. The setters drop the is prefix (setFree,
     * setQuickly, setRechargeableGun, setGroundLock), while the getters keep it.
     */
    private boolean isFree;
    private boolean isQuickly;
    private boolean isRechargeableGun;
    private boolean isGroundLock;

    public boolean isGroundLock() {
        return isGroundLock;
    }

    public void setGroundLock(boolean groundLock) {
        isGroundLock = groundLock;
    }

    public boolean isRechargeableGun() {
        return isRechargeableGun;
    }

    public void setRechargeableGun(boolean rechargeableGun) {
        isRechargeableGun = rechargeableGun;
    }

    public boolean isQuickly() {
        return isQuickly;
    }

    public void setQuickly(boolean quickly) {
        isQuickly = quickly;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getPower_num() {
        return power_num;
    }

    public void setPower_num(String power_num) {
        this.power_num = power_num;
    }

    public String getParking_num() {
        return parking_num;
    }

    public void setParking_num(String parking_num) {
        this.parking_num = parking_num;
    }

    public String getPoint_num() {
        return point_num;
    }

    public void setPoint_num(String point_num) {
        this.point_num = point_num;
    }

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Pile getPile() {
        return pile;
    }

    public void setPile(Pile pile) {
        this.pile = pile;
    }

    public String getConnectorID() {
        return ConnectorID;
    }

    public void setConnectorID(String ConnectorID) {
        this.ConnectorID = ConnectorID;
    }

}
