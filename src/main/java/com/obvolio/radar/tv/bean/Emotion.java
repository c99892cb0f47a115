package com.obvolio.radar.tv.bean;

import java.io.Serializable;

/**
 * One emotion of the chat keyboard: the text inserted into the input and its picture.
 */
public class Emotion implements Serializable {

    public String key;
    public int drawableId;

    public Emotion(String key, int drawableId) {
        this.key = key;
        this.drawableId = drawableId;
    }
}
