package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Asks for a patient's medical cards at a hospital.
 */
public class GetCardBody {

    private String patientId;
    private String hospitalId;

    public GetCardBody(String patientId, String hospitalId) {
        this.patientId = patientId;
        this.hospitalId = hospitalId;
    }
}
