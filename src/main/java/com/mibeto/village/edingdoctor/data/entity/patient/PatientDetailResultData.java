package com.mibeto.village.edingdoctor.data.entity.patient;

/**
 * Answer to adding a screening or a follow-up: a status and a message.
 */
public class PatientDetailResultData {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
