/*
 * Holds one patient registration for a clinic, set once through the constructor and never changed
 * afterwards; the nested SicknessesBean pairs a sickness id with its name.
 */
package com.mibeto.village.edingdoctor.data.network.request;

import java.util.List;

/**
 * Registers a patient with a clinic of the village doctor, with the patient's sicknesses.
 */
public class AddPatientRequest {

    private String villageDoctorId;
    private String name;
    private String phone;
    private String idCardNo;
    private String clinicId;
    /**
     * The caller's list is stored as passed, so changing that list afterwards changes what this
     * request carries.
     */
    private List<SicknessesBean> sicknesses;

    public AddPatientRequest(String villageDoctorId, String name, String phone, String idCardNo, String clinicId, List<SicknessesBean> sicknesses) {
        this.villageDoctorId = villageDoctorId;
        this.name = name;
        this.phone = phone;
        this.idCardNo = idCardNo;
        this.clinicId = clinicId;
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
