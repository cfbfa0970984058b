package com.mibeto.village.edingdoctor.data.entity.hospital;

/**
 * Hospital introduction answer: status and message, and info holding the introduction as HTML.
 */
public class HospitalDetailIntroData {

    private int status;
    private String message;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String details;

        public String getDetails() {
            return details;
        }
    }
}
