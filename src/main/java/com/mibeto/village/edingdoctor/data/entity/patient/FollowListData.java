/*
 * Nests the page under info so the server's total sits beside the list rather than being derived
 * from it. Status and message have no getters, so callers reach the data only through getInfo.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.util.List;

/**
 * The doctor's uncompleted follow-ups: a total and one page of them.
 */
public class FollowListData {

    private int status;
    private String message;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * Comes from the server, not from list.size(), so it can be larger. For example, a page of
         * 10 entries may come with 35 here.
         */
        private int totalCount;
        private List<ListBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * patientSex is "1" for female; patientAge is text.
         */
        public static class ListBean {

            private String patientId;
            private String patientName;
            private String patientSex;
            /**
             * Age and the dates below arrive as text and are not parsed here.
             */
            private String patientAge;
            private String updateDate;
            /**
             * Each entry carries its own clinic id and name, so one page can hold patients from
             * several clinics.
             */
            private String clinicId;
            private String clinicName;

            public String getPatientId() {
                return patientId;
            }

            public String getPatientName() {
                return patientName;
            }

            public String getPatientSex() {
                return patientSex;
            }

            public String getPatientAge() {
                return patientAge;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public String getClinicId() {
                return clinicId;
            }

            public String getClinicName() {
                return clinicName;
            }
        }
    }
}
