package com.mibeto.village.edingdoctor.data.entity.login;

/**
 * Answer to a certification request: status and message only.
 */
public class AuthenticationUser {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }
}
