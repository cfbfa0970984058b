package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Registrations of a clinic. status is the order status tab (1 to 4); start and limit page the
 * list.
 */
public class RegistrationHistoryBody {

    private String clinicId;
    private int status;
    private int start;
    private int limit;

    public RegistrationHistoryBody(String clinicId, int status, int start, int limit) {
        this.clinicId = clinicId;
        this.status = status;
        this.start = start;
        this.limit = limit;
    }
}
