/*
 * Holds a user record as five strings with plain accessors: an _id, a code, a display name, an
 * avatar URL and a mobile number.
 */
package com.galrizo.pile.login.unit;

/**
 * 用户
 */
public class User {
    private String _id;
    private String code;
    private String userName;
    private String headimgurl;
    /**
     * mobile is plain text with no format check, so any string supplied is kept as is, and it
     * stays null until set.
     */
    private String mobile;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
