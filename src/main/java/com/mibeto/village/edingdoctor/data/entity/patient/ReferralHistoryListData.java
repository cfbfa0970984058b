/*
 * Holds one page of a single patient's referrals as a status, a message without a getter, and
 * Serializable ListBean rows. Unlike ReferralHistoryData.ListBean, each row has no id, order
 * number or patient fields; it carries only the referral's dates, hospital, department, doctors,
 * diagnosis and card.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a patient's referrals.
 */
public class ReferralHistoryListData {

    private int status;
    private String message;
    /**
     * list stays null until assigned, so check it before iterating.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * orderStatus (a number as text) and referralStatus are 1 waiting, 2 done, 3 failed or missed, 4 cancelled.
     */
    public static class ListBean implements Serializable {

        private String createDate;
        private String hospitalName;
        private String hospitalDeptName;
        private String villageDoctorName;
        private String primaryDiagnosis;
        private String registerDate;
        private String registerTime;
        private String hospitalDoctorName;
        private String cardNo;
        /**
         * As in ReferralHistoryData, orderStatus is text and referralStatus is an int, so each
         * needs its own kind of comparison. An unset referralStatus reads as 0, which is outside
         * the listed codes.
         */
        private String orderStatus;
        private int referralStatus;

        public String getCreateDate() {
            return createDate;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHospitalDeptName() {
            return hospitalDeptName;
        }

        public String getVillageDoctorName() {
            return villageDoctorName;
        }

        public String getPrimaryDiagnosis() {
            return primaryDiagnosis;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getHospitalDoctorName() {
            return hospitalDoctorName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public int getReferralStatus() {
            return referralStatus;
        }
    }
}
