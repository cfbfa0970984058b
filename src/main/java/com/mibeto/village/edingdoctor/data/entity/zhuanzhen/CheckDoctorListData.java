/*
 * Holds one page of doctors as a status, a message without a getter, and Serializable ListBean
 * rows with the doctor's ids, name, picture, level, speciality and introduction. Every field is
 * read-only to callers.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a department's doctors.
 */
public class CheckDoctorListData {

    private int status;
    private String message;
    /**
     * list stays null until assigned, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * id is the record id, doctorId the hospital's code for the doctor.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String doctorId;
        private String name;
        private String icon;
        /**
         * level is text, not a number, so it cannot be ordered numerically without parsing.
         */
        private String level;
        private String speciality;
        private String intro;

        public String getId() {
            return id;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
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
    }
}
