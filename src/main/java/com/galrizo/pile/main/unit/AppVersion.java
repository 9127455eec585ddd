/*
 * Holds a version record as an int verNum, a text verName and a url string, with plain accessors
 * and no logic of its own.
 */
package com.galrizo.pile.main.unit;

/**
 * 版本信息
 */
public class AppVersion {
    private int verNum;
    private String verName;
    private String url;

    public int getVerNum() {
        return verNum;
    }

    public void setVerNum(int verNum) {
        this.verNum = verNum;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
