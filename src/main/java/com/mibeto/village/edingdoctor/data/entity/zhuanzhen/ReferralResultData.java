package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

/**
 * Answer to a referral: a status and a message.
 */
public class ReferralResultData {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
