/*
 * Holds a password check reply: a Data payload carrying a result code, a secret key string and a
 * VerifyInfo.Data record reused from VerifyInfo.
 */
package com.obvolio.radar.tv.bean;

public class CheckPwdResponse extends ObvoLioResponse{

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Static nested, so it can be built without an enclosing response; until set, verifyInfo and
     * secretkey are null and ret is 0.
     */
    public static class Data{

        private VerifyInfo.Data verifyInfo;

        public VerifyInfo.Data getVerifyInfo() {
            return verifyInfo;
        }

        public void setVerifyInfo(VerifyInfo.Data verifyInfo) {
            this.verifyInfo = verifyInfo;
        }

        private String secretkey;

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        private int ret;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }
    }


}
