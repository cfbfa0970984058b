/*
 * Carries the patient, hospital, card number and patient name for one card check, all fixed by the
 * constructor.
 */
package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Checks a patient's medical card number at a hospital.
 */
public class MedicalCardBody {

    private String patientId;
    private String hospitalId;
    private String cardNo;
    private String patientName;

    public MedicalCardBody(String patientId, String hospitalId, String cardNo, String patientName) {
        this.patientId = patientId;
        this.hospitalId = hospitalId;
        this.cardNo = cardNo;
        this.patientName = patientName;
    }
}
