/*
 * A serializable holder that pairs a string type with a DataBean payload.
 */
package com.obvolio.radar.tv.gift.data;

import java.io.Serializable;

public class Extra implements Serializable {
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Carries variety, number and color as public fields, plus three row strings. Only color and
     * the rows have accessors; variety and number are read and written directly, and Java
     * serialization still carries all six.
     */
    public static class DataBean implements Serializable {
        public String variety;
        public int number;
        public int color;
        private String row1;
        private String row2;
        private String row3;

        public String getRow1() {
            return row1;
        }

        public void setRow1(String row1) {
            this.row1 = row1;
        }

        public String getRow3() {
            return row3;
        }

        public void setRow3(String row3) {
            this.row3 = row3;
        }

        public String getRow2() {
            return row2;
        }

        public void setRow2(String row2) {
            this.row2 = row2;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

    }
}
