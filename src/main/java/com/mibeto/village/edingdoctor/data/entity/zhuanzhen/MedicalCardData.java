package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

/**
 * Answer to checking a medical card: the patient's id at the hospital, in info.
 */
public class MedicalCardData {

    private int status;
    private String message;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String hospitalPatientId;

        public String getHospitalPatientId() {
            return hospitalPatientId;
        }
    }
}
