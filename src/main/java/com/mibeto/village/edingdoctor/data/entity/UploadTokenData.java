package com.mibeto.village.edingdoctor.data.entity;

/**
 * Upload token answer: status and message, and info holding the token for the file uploads.
 */
public class UploadTokenData {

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

        private String token;

        public String getToken() {
            return token;
        }
    }
}
