/*
 * Holds one page of a clinic's patients as ListBean rows, each with identity, contact, village
 * doctor and a list of SicknessesBean entries. The page exposes only its list, because status and
 * message have no getters. Rows and sickness entries are Serializable, so a row can be written out
 * together with its sicknesses. A row's phone and sicknesses can be replaced in place through
 * setters, so every holder of that row sees the change.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a clinic's patients.
 */
public class PatientListData {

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
     * sex is "0" for male; hasUserRel is "0" while the patient is not linked to a user.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        /**
         * sex and hasUserRel are text rather than int, so checks must compare against "0" as a
         * String.
         */
        private String sex;
        private int age;
        private String phone;
        private String idCardNo;
        private String villageDoctorId;
        private String villageDoctorName;
        private String hasUserRel;
        private List<SicknessesBean> sicknesses;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * phone is one of only two writable row fields, so an edited number can be stored back on
         * the row that was shown.
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getVillageDoctorId() {
            return villageDoctorId;
        }

        public String getVillageDoctorName() {
            return villageDoctorName;
        }

        public String getHasUserRel() {
            return hasUserRel;
        }

        public List<SicknessesBean> getSicknesses() {
            return sicknesses;
        }

        /**
         * Stores the caller's list reference as is, with no copy, so later changes to that list
         * show through this row.
         */
        public void setSicknesses(List<SicknessesBean> sicknesses) {
            this.sicknesses = sicknesses;
        }

        public static class SicknessesBean implements Serializable {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * Builds an entry from an id and a name, e.g. for a sickness picked on the device
             * rather than received.
             */
            public SicknessesBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            /**
             * Leaves id and name null, and with no setters they stay null.
             */
            public SicknessesBean() {
            }
        }
    }
}
