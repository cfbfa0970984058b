package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Registration request. password is Base64; code is the SMS code; inviteCode may be empty; type as
 * in LoginUserBody.
 */
public class RegisterUserBody {

    private String mobileNumber;
    private String password;
    private String code;
    private String inviteCode;
    private String registrationId;
    private int type;

    public RegisterUserBody(String mobileNumber, String password, String code, String inviteCode, String registrationId, int type) {
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.code = code;
        this.inviteCode = inviteCode;
        this.registrationId = registrationId;
        this.type = type;
    }
}
