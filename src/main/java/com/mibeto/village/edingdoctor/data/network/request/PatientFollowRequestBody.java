/*
 * Carries the same five string fields as NewFollowBody, namely the doctor's id and name, the
 * patient and clinic ids, and followupMsg, with matching constructor order.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class PatientFollowRequestBody {
    /**
     * These doctor-name accessors come before the field declarations. Java allows members in any
     * order, so they behave like the others.
     */
    public String getVillageDoctorName() {
        return villageDoctorName;
    }

    public void setVillageDoctorName(String villageDoctorName) {
        this.villageDoctorName = villageDoctorName;
    }

    private String villageDoctorId;
    private String villageDoctorName;
    private String patientId;
    private String clinicId;
    private String followupMsg;

    /**
     * The order is doctor id, doctor name, patient id, clinic id, message. Because every parameter
     * is a String, the compiler cannot catch a swapped pair.
     */
    public PatientFollowRequestBody(String villageDoctorId, String villageDoctorName, String patientId, String clinicId, String followupMsg) {
        this.villageDoctorId = villageDoctorId;
        this.villageDoctorName = villageDoctorName;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.followupMsg = followupMsg;
    }

    /**
     * This constructor leaves all fields null.
     */
    public PatientFollowRequestBody() {
    }

    public String getVillageDoctorId() {
        return villageDoctorId;
    }

    public void setVillageDoctorId(String villageDoctorId) {
        this.villageDoctorId = villageDoctorId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getFollowupMsg() {
        return followupMsg;
    }

    public void setFollowupMsg(String followupMsg) {
        this.followupMsg = followupMsg;
    }
}
