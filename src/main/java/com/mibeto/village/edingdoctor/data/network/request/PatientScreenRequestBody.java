/*
 * Holds a screening entry: the doctor's id and name, the patient and clinic ids, and a diagnoseMsg
 * text. Its layout mirrors the follow-up bodies, with diagnoseMsg in place of followupMsg.
 * UpdateScreenBody carries only an id and a diagnoseMsg.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class PatientScreenRequestBody {

    private String villageDoctorId;
    private String villageDoctorName;
    private String patientId;
    private String clinicId;
    private String diagnoseMsg;

    /**
     * Every field stays null until a setter fills it.
     */
    public PatientScreenRequestBody() {
    }

    /**
     * The order is doctor id, doctor name, patient id, clinic id, diagnosis text. All are Strings,
     * so a swapped pair compiles without complaint.
     */
    public PatientScreenRequestBody(String villageDoctorId, String villageDoctorName, String patientId, String clinicId, String diagnoseMsg) {
        this.villageDoctorId = villageDoctorId;
        this.villageDoctorName = villageDoctorName;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.diagnoseMsg = diagnoseMsg;
    }

    public String getVillageDoctorName() {
        return villageDoctorName;
    }

    public void setVillageDoctorName(String villageDoctorName) {
        this.villageDoctorName = villageDoctorName;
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

    public String getDiagnoseMsg() {
        return diagnoseMsg;
    }

    public void setDiagnoseMsg(String diagnoseMsg) {
        this.diagnoseMsg = diagnoseMsg;
    }
}
