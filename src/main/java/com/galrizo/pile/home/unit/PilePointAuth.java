/*
 * Holds a single int FailReason, which is 0 until it is set.
 */
package com.galrizo.pile.home.unit;

public class PilePointAuth {

    private int FailReason;

    public int getFailReason() {
        return FailReason;
    }

    public void setFailReason(int failReason) {
        FailReason = failReason;
    }

}
