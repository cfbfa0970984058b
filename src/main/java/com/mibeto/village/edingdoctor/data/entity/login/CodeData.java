package com.mibeto.village.edingdoctor.data.entity.login;

/**
 * Answer to a verification code request: status and message only. The fields are public like
 * HttpResult's, because callers read status directly as well as through getStatus.
 */
public class CodeData {

    public int status;
    public String message;

    public int getStatus() {
        return status;
    }
}
