/*
 * Plain local record with a getter and setter for each of three strings. scores is text, not a
 * number: it is shown as given and must be parsed before any arithmetic.
 */
package com.valrotia.www.paofan.model;

/**
 * 积分任务，本地数据
 */
public class Task {
    String name;
    String scores;
    String type;//按钮文字

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
