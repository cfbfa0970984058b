/*
 * Holds one page of referrals or registrations as a status, a message and ListBean rows. Each row
 * gathers the order, the patient, the diagnosis, the booked hospital, department and doctor, the
 * card used, and the village doctor and clinic. A row carries two progress fields of different
 * types: orderStatus is text and referralStatus is an int. Rows are Serializable while the page
 * wrapper is not, and every field is read-only to callers.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the doctor's referrals or registrations.
 */
public class ReferralHistoryData {

    private int status;
    private String message;
    /**
     * list stays null until assigned, so check it before iterating.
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
     * orderStatus (a number as text) and referralStatus are 1 waiting, 2 done, 3 failed or missed, 4 cancelled.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String orderNo;
        private String patientName;
        private String patientIdCardNo;
        private String patientPhone;
        private String primaryDiagnosis;
        /**
         * Dates and times are unparsed text, and the booked slot is split over registerDate and
         * registerTime.
         */
        private String createDate;
        private String registerDate;
        private String registerTime;
        private String hospitalName;
        private String hospitalDeptName;
        private String hospitalDoctorName;
        private String cardNo;
        private String clinicName;
        private String villageDoctorName;
        /**
         * Being text, orderStatus is matched with String equality, e.g.
         * "2".equals(getOrderStatus()) for done. It may also be null, whereas an unset
         * referralStatus reads as 0, which is outside the listed codes.
         */
        private String orderStatus;
        private int referralStatus;

        public String getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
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

        public String getPrimaryDiagnosis() {
            return primaryDiagnosis;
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

        public String getVillageDoctorName() {
            return villageDoctorName;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public int getReferralStatus() {
            return referralStatus;
        }
    }
}
