/*
 * Carries the clinic, patient, phone and village doctor ids for the temporary-id request; each
 * field is set once by the constructor and has no accessor.
 */
package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Asks for a temporary id for a patient's appointment.
 */
public class PatientTempIdBody {

    private String clinicId;
    private String patientId;
    private String phone;
    private String villageDoctorId;

    public PatientTempIdBody(String clinicId, String patientId, String phone, String villageDoctorId) {
        this.clinicId = clinicId;
        this.patientId = patientId;
        this.phone = phone;
        this.villageDoctorId = villageDoctorId;
    }
}
