/*
 * Wraps a status, a message and the last screening as one String, with getters only, so callers
 * cannot change the values.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

/**
 * The patient's last screening text, in info.
 */
public class PatientLastScreenData {

    private int status;
    private String message;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }
}
