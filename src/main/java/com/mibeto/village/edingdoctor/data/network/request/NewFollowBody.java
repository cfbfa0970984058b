/*
 * Groups the five string fields of a follow-up entry: the doctor's id and name, the patient and
 * clinic ids, and the follow-up text. Its fields and constructor order match
 * PatientFollowRequestBody field for field, so one can be copied into the other through getters
 * and setters without any conversion.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class NewFollowBody {

    private String villageDoctorId;
    private String villageDoctorName;
    private String patientId;
    private String clinicId;
    private String followupMsg;

    public String getVillageDoctorId() {
        return villageDoctorId;
    }

    public void setVillageDoctorId(String villageDoctorId) {
        this.villageDoctorId = villageDoctorId;
    }

    public String getVillageDoctorName() {
        return villageDoctorName;
    }

    public void setVillageDoctorName(String villageDoctorName) {
        this.villageDoctorName = villageDoctorName;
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

    /**
     * All five fields stay null until set.
     */
    public NewFollowBody() {
    }

    /**
     * The arguments go in the order doctor id, doctor name, patient id, clinic id, message. All
     * five are Strings, so two swapped arguments still compile, and each value lands in the wrong
     * field.
     */
    public NewFollowBody(String villageDoctorId, String villageDoctorName, String patientId, String clinicId, String followupMsg) {
        this.villageDoctorId = villageDoctorId;
        this.villageDoctorName = villageDoctorName;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.followupMsg = followupMsg;
    }
}
