package com.obvolio.radar.tv.bean;

/**
 * Verification state of the account's email and phone (status 1 = verified).
 */
public class VerifyInfo extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String email;
        private int emailStatus;
        private int emailAward;
        private String phone;
        private int phoneStatus;
        private String phoneState;
        private String phonecode;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getEmailStatus() {
            return emailStatus;
        }

        public void setEmailStatus(int emailStatus) {
            this.emailStatus = emailStatus;
        }

        public int getEmailAward() {
            return emailAward;
        }

        public void setEmailAward(int emailAward) {
            this.emailAward = emailAward;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }

        public void setPhoneStatus(int phoneStatus) {
            this.phoneStatus = phoneStatus;
        }

        public String getPhoneState() {
            return phoneState;
        }

        public void setPhoneState(String phoneState) {
            this.phoneState = phoneState;
        }

        public String getPhonecode() {
            return phonecode;
        }

        public void setPhonecode(String phonecode) {
            this.phonecode = phonecode;
        }

    }
}
