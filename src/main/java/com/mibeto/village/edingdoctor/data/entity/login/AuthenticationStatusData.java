package com.mibeto.village.edingdoctor.data.entity.login;

/**
 * Certification status answer: status and message, and info holding the doctor's certification
 * status (0 not certified, 1 under review, 2 certified, 3 refused) and its message.
 */
public class AuthenticationStatusData {

    private int status;
    private String message;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * message explains a refusal.
     */
    public static class InfoBean {

        private int status;
        private String message;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
