/*
 * The data object carries age as a string, not a number, read through getData().getAge().
 */
package com.obvolio.radar.tv.bean;

public class PrivacyAgeResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String age;

        public String getAge() {
            return age;
        }

    }
}
