package com.mibeto.village.edingdoctor.data.entity;

/**
 * Points balance answer: status and message, and info holding the available points.
 */
public class IntegralCountData {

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

        private int availablePoints;

        public int getAvailablePoints() {
            return availablePoints;
        }
    }
}
