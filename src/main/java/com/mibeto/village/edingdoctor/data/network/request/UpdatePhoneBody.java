package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Checks the SMS code sent to the current phone before a phone change.
 */
public class UpdatePhoneBody {

    private String userId;
    private String mobileNumber;
    private String code;

    public UpdatePhoneBody(String userId, String mobileNumber, String code) {
        this.userId = userId;
        this.mobileNumber = mobileNumber;
        this.code = code;
    }
}
