/*
 * Holds the reply to a verification-code request: named status codes from 1000 to 1007, and a
 * nested Data object with a result code, a message, timing fields and counts. The constants are
 * plain ints, and no method here matches them against ret or any other field.
 */
package com.obvolio.radar.tv.bean;

public class VerifyCodeResponse extends ObvoLioResponse{

    /**
     * The codes are consecutive: 1000 for success, then 1001 to 1007 for distinct error cases.
     */
    public static final int SUCCESS = 1000;
    public static final int PARAMER_ERROR = 1001;
    //验证码发送次数超过限制
    public static final int MORE_THAN_TIMES_ERROR = 1002;
    //发送验证码失败
    public static final int SEND_ERROR = 1003;
   //服务器异常
    public static final int SERVER_ERROR = 1004;
    public static final int INTERVAL_TIME_ERROR = 1005;
    public static final int BINDED_ERROR = 1006;
    public static final int EMAIL_OR_PHONE_HAD_BOUND_ERROR = 1007;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int ret;
        private String msg;
        /**
         * ttl, nowtimes and totaltimes stay 0 when their keys are missing, and no method relates
         * them to one another.
         */
        private int ttl;
        private int nowtimes;
        private int totaltimes;
        private String secretkey;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }

        public int getNowtimes() {
            return nowtimes;
        }

        public void setNowtimes(int nowtimes) {
            this.nowtimes = nowtimes;
        }

        public int getTotaltimes() {
            return totaltimes;
        }

        public void setTotaltimes(int totaltimes) {
            this.totaltimes = totaltimes;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }
    }
}
