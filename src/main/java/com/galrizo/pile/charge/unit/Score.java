/*
 * Value pair of a score type and a score number for an evaluation; the no-argument constructor
 * leaves both at 0 until the setters run.
 */
package com.galrizo.pile.charge.unit;

/**
 * 封装评价
 */
public class Score {
    private int scoreType;
    private int scoreNum;

    public Score(){}

    public Score(int scoreType,int scoreNum){
        this.scoreType = scoreType;
        this.scoreNum = scoreNum;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(int scoreNum) {
        this.scoreNum = scoreNum;
    }
}
