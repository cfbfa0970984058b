package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Login request. password is the Base64 form the app sends; registrationId is the push id; type is
 * the client type (1 = village doctor app).
 */
public class LoginUserBody {

    private String mobileNumber;
    private String password;
    private String registrationId;
    private int type;

    public LoginUserBody(String mobileNumber, String password, String registrationId, int type) {
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.registrationId = registrationId;
        this.type = type;
    }
}
