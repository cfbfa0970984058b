/*
 * Holds one page of waiting registrations as a status, a message and a list of ListBean rows. Each
 * row describes a patient, the booked hospital, department and doctor, the card and clinic, and
 * the visit's state. Every field is read through a getter and none has a setter, so callers treat
 * both classes as read-only. ListBean is Serializable, so a single row can be written out through
 * Java serialization, while the page wrapper cannot.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of registrations still waiting for the visit.
 */
public class FuturePatientRemindData {

    private int status;
    private String message;
    /**
     * list stays null until it is assigned, so check it before iterating a page that may have no
     * rows.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * orderStatus is 1 waiting, 2 seen, 3 missed, 4 cancelled.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String patientName;
        private String patientIdCardNo;
        private String patientPhone;
        /**
         * All dates and times are unparsed text, and the booked slot is split over registerDate
         * and registerTime, so the full visit moment needs both.
         */
        private String createDate;
        private String registerDate;
        private String registerTime;
        private String hospitalName;
        private String hospitalDeptName;
        private String hospitalDoctorName;
        private String cardNo;
        private String clinicName;
        /**
         * orderStatus is an int here but text in ReferralHistoryData.ListBean, so the two cannot
         * be compared without conversion.
         */
        private int orderStatus;

        public String getId() {
            return id;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getPatientIdCardNo() {
            return patientIdCardNo;
        }

        public String getPatientPhone() {
            return patientPhone;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHospitalDeptName() {
            return hospitalDeptName;
        }

        public String getHospitalDoctorName() {
            return hospitalDoctorName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getClinicName() {
            return clinicName;
        }

        public int getOrderStatus() {
            return orderStatus;
        }
    }
}
