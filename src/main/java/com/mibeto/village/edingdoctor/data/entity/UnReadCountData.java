package com.mibeto.village.edingdoctor.data.entity;

/**
 * Unread message count answer: status and message, and info holding the count.
 */
public class UnReadCountData {

    private int status;
    private String message;
    private int info;

    public int getStatus() {
        return status;
    }

    public int getInfo() {
        return info;
    }
}
