/*
 * The answer's data object holds one string, secretkey, read through getData().getSecretkey().
 */
package com.obvolio.radar.tv.bean;

public class CheckVerifyCodeResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String secretkey;

        public String getSecretkey() {
            return secretkey;
        }

    }
}
