/*
 * Pairs an int level with its score, which is kept as a String, so comparing scores numerically
 * needs parsing by the caller.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class LevelOptionsInfo implements Serializable {

    private int level;
    private String score;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
