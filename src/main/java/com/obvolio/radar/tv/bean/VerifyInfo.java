/*
 * Gson reads the reply's data object for the email and the phone. For each, Data holds the address
 * or number, its status, and extra values: an award count for email, and a state string and a code
 * string for phone. getData returns null when the reply has no data object.
 */
package com.obvolio.radar.tv.bean;

/**
 * Verification state of the account's email and phone (status 1 = verified).
 */
public class VerifyInfo extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String email;
        /**
         * Status is an int that defaults to 0 when the key is missing.
         */
        private int emailStatus;
        private int emailAward;
        private String phone;
        private int phoneStatus;
        private String phoneState;
        private String phonecode;

        public String getEmail() {
            return email;
        }

        public int getEmailStatus() {
            return emailStatus;
        }

        public int getEmailAward() {
            return emailAward;
        }

        public String getPhone() {
            return phone;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }

        public String getPhoneState() {
            return phoneState;
        }

        public String getPhonecode() {
            return phonecode;
        }

    }
}
