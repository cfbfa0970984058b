package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Binds a new phone. token is the one the old phone's check answered; code was sent to the new
 * phone.
 */
public class CheckNewPhoneBody {

    private String userId;
    private String oldMobileNumber;
    private String newMobileNumber;
    private String token;
    private String code;

    public CheckNewPhoneBody(String userId, String oldMobileNumber, String newMobileNumber, String token, String code) {
        this.userId = userId;
        this.oldMobileNumber = oldMobileNumber;
        this.newMobileNumber = newMobileNumber;
        this.token = token;
        this.code = code;
    }
}
