package com.mibeto.village.edingdoctor.data.entity;

/**
 * Answer to the old phone's code check: status and message, and info holding the token that the
 * new phone's binding sends back.
 */
public class UpdateOldPhoneData {

    private int status;
    private String message;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
