package com.mibeto.village.edingdoctor.data.entity.hospital;

import java.io.Serializable;

/**
 * Doctor detail answer: status and message, and info holding the doctor.
 */
public class DoctorDetailData {

    private int status;
    private String message;
    private DoctorListData info;

    public DoctorListData getInfo() {
        return info;
    }

    /**
     * One doctor, also the element of a department's doctor list; passed as an extra. level is
     * the title text.
     */
    public static class DoctorListData implements Serializable {

        private String id;
        private String icon;
        private String name;
        private String level;
        private String speciality;
        private String intro;
        private String hospitalName;
        private String deptName;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getSpeciality() {
            return speciality;
        }

        public String getIntro() {
            return intro;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getDeptName() {
            return deptName;
        }
    }
}
