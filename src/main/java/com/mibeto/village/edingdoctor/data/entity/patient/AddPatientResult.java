package com.mibeto.village.edingdoctor.data.entity.patient;

/**
 * Answer to adding a patient: a status and a message.
 */
public class AddPatientResult {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
