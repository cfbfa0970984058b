package com.mibeto.village.edingdoctor.data.entity.login;

/**
 * Answer to registration: status and message, and info holding the new doctor's id and phone.
 */
public class RegisterUser {

    private int status;
    private String message;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String id;
        private String mobileNumber;

        public String getId() {
            return id;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}
