package com.mibeto.village.edingdoctor.data.entity.patient;

/**
 * The number of patients waiting for their registered visit, in info.
 */
public class FuturePatientCount {

    private int status;
    private String message;
    private int info;

    public int getInfo() {
        return info;
    }
}
