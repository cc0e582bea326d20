/*
 * Serializable holder for an answer's outcome: an integer score, lv, a pass flag, a float modulus
 * and an int type. Each is exposed through a plain getter and setter with no checks. Implementing
 * Serializable lets an instance be written whole, for example into an Intent extra or Bundle.
 */
package com.norrolix.suishi.model;

import java.io.Serializable;

public class AnswerResult implements Serializable {
    private int score;
    private String lv;
    private boolean pass;
    private float modulus; //系数
    private int type;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public float getModulus() {
        return modulus;
    }

    public void setModulus(float modulus) {
        this.modulus = modulus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
