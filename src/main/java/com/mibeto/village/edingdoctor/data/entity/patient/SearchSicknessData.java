package com.mibeto.village.edingdoctor.data.entity.patient;

/**
 * Answer to a sickness search: a status and a message.
 */
public class SearchSicknessData {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }
}
