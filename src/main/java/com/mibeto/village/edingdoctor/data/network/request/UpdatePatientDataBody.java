/*
 * Holds a patient update for one clinic: the user and userType making it, the patient, the new
 * phone and the sickness list, all fixed at construction.
 */
package com.mibeto.village.edingdoctor.data.network.request;

import java.util.List;

/**
 * Changes a patient's phone and sicknesses at a clinic. userType 1 is the village doctor.
 */
public class UpdatePatientDataBody {

    private String userId;
    private int userType;
    private String patientId;
    private String clinicId;
    private String phone;
    /**
     * Uses its own SicknessesBean, alike in shape to AddPatientRequest's but a separate type, so a
     * list of one cannot be passed as the other.
     */
    private List<SicknessesBean> sicknesses;

    public UpdatePatientDataBody(String userId, int userType, String patientId, String clinicId, String phone, List<SicknessesBean> sicknesses) {
        this.userId = userId;
        this.userType = userType;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.phone = phone;
        this.sicknesses = sicknesses;
    }

    /**
     * One chosen sickness.
     */
    public static class SicknessesBean {

        private String id;
        private String name;

        public SicknessesBean(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
