/*
 * Holds a single integer count with a plain getter and setter.
 */
package com.obvolio.radar.tv.service.bean;

public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
