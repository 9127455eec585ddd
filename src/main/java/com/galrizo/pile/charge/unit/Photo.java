/*
 * Serializable holder for one photo's remote URL and its local path, plus a flag that starts true
 * and changes only through setNull, so setting either path leaves the flag as it was.
 */
package com.galrizo.pile.charge.unit;

import java.io.Serializable;

public class Photo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String photoUrl;

    private boolean isNull = true;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }


    // 图片本地地址
    private String locadPathUrl;

    public String getLocadPathUrl() {
        return locadPathUrl;
    }

    public void setLocadPathUrl(String locadPathUrl) {
        this.locadPathUrl = locadPathUrl;
    }

}
