package com.mibeto.village.edingdoctor.data.network;

/**
 * Body of an HTTP error response: the server's status and message.
 */
public class ErrorBody {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
