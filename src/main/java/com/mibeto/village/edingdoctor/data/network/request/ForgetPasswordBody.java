package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Password reset by SMS code. password is the new password in Base64.
 */
public class ForgetPasswordBody {

    private String mobileNumber;
    private String password;
    private String code;

    public ForgetPasswordBody(String mobileNumber, String password, String code) {
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.code = code;
    }
}
