/*
 * Carries one review with plain accessors and no logic. It holds image URLs, car model, send time,
 * comment text, the linked charge order id, a good flag, a list of Score entries and an avatar
 * URL.
 */
package com.galrizo.pile.home.unit;

import com.galrizo.pile.charge.unit.Score;
import java.util.List;

/**
 * 评价
 */
public class Evaluate {
    private List<String> imgUrl;
    private String carModel;
    /**
     * Send time is kept as a raw long. This class does no conversion or formatting of it.
     */
    private long sendTime;
    private String commentInfo;
    private String chargeOrderId;
    private boolean isGood;
    private List<Score> score;
    private String headimgurl;

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getChargeOrderId() {
        return chargeOrderId;
    }

    public void setChargeOrderId(String chargeOrderId) {
        this.chargeOrderId = chargeOrderId;
    }

    /**
     * The boolean field isGood has the accessors isGood and setGood. By JavaBeans naming, these
     * expose a property named good rather than isGood.
     */
    public boolean isGood() {
        return isGood;
    }

    public void setGood(boolean isGood) {
        this.isGood = isGood;
    }

    public List<Score> getScore() {
        return score;
    }

    public void setScore(List<Score> score) {
        this.score = score;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
