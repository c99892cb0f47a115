package com.obvolio.radar.tv.ui.animation.bean;

/**
 * The extra of a box gift message (its link url field, as JSON): {"data":{"letter":...}}, the letter
 * shown when the box opens.
 */
public class SendBoxGiftExtra {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String letter;

        public String getLetter() {
            return letter;
        }

    }
}
