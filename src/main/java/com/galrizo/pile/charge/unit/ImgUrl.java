/*
 * Same status and message pair as HttpResult, but carrying the uploaded picture's address in
 * img_url instead of a resources payload.
 */
package com.galrizo.pile.charge.unit;

/**
 * 图片上传结果
 */
public class ImgUrl {
    private boolean status;
    private String img_url;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
