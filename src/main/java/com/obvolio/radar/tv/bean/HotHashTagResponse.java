package com.obvolio.radar.tv.bean;

import java.util.List;

public class HotHashTagResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<String> array;

        public List<String> getArray() {
            return array;
        }

        public void setArray(List<String> array) {
            this.array = array;
        }

    }
}
