/*
 * Holds one site record on top of the fields it inherits from Entity. It adds an id and owner
 * fields, a location list, display flags, int codes, price-like floats, text fields, connector
 * counts and rating data. Every method here is a getter or setter that stores or returns its field
 * unchanged, with no validation and no computed values. The two list fields are stored by
 * reference, so later changes to a list passed in show through the matching getter.
 */
package com.galrizo.pile.home.unit;

import com.galrizo.pile.main.unit.Entity;

import java.util.List;

public class Pile extends Entity {

    private String _id;
    /**
     * Nothing here fixes how many strings the list holds or what order they are in.
     */
    private List<String> location;
    private boolean display;
    /**
     * Stored as a raw long. This class sets no unit or time base for it.
     */
    private long sendTime;
    private String userName;
    private String userId;

    /**
     * Each boolean starts as false when unset. The setters for the is-prefixed fields drop the
     * prefix: setSelfSupport, setShow and setParkingFree.
     */
    private boolean isSelfSupport;
    /**
     * Any int is accepted. Neither code is checked against a set of allowed values.
     */
    private int pileType;
    private int operator;
    private boolean isShow;
    /**
     * A list of strings, stored as given, with no check on null or empty elements.
     */
    private List<String> imgUrl;
    private String spaceAddress;
    private String space;
    private String openingHours;
    private String parking;
    private boolean isParkingFree;

    /**
     * Held as float, so decimal amounts may not be stored exactly. Both default to 0 when unset.
     */
    private float service;
    private float electricity;
    private String address;
    private String title;
    /**
     * Kept as text rather than a number, so sorting or comparing distances requires parsing first.
     */
    private String distance;
    /**
     * Plain int counts that default to 0. They are not tied to any Charger objects and are not
     * checked against them.
     */
    private int quicklyNum;
    private int slowlyNum;

    /**
     * Neither the count nor the star value is bounded here. The star value is not derived from the
     * count or checked against it.
     */
    private int commentNum;
    /**
     * A float rating with no range check. It reads 0 when never set.
     */
    private float commentStar;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<String> getLocation() {
        return location;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSelfSupport() {
        return isSelfSupport;
    }

    public void setSelfSupport(boolean selfSupport) {
        isSelfSupport = selfSupport;
    }

    public int getPileType() {
        return pileType;
    }

    public void setPileType(int pileType) {
        this.pileType = pileType;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSpaceAddress() {
        return spaceAddress;
    }

    public void setSpaceAddress(String spaceAddress) {
        this.spaceAddress = spaceAddress;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public boolean isParkingFree() {
        return isParkingFree;
    }

    public void setParkingFree(boolean parkingFree) {
        isParkingFree = parkingFree;
    }

    public float getService() {
        return service;
    }

    public void setService(float service) {
        this.service = service;
    }

    public float getElectricity() {
        return electricity;
    }

    public void setElectricity(float electricity) {
        this.electricity = electricity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getQuicklyNum() {
        return quicklyNum;
    }

    public void setQuicklyNum(int quicklyNum) {
        this.quicklyNum = quicklyNum;
    }

    public int getSlowlyNum() {
        return slowlyNum;
    }

    public void setSlowlyNum(int slowlyNum) {
        this.slowlyNum = slowlyNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public float getCommentStar() {
        return commentStar;
    }

    public void setCommentStar(float commentStar) {
        this.commentStar = commentStar;
    }

}
