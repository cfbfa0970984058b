/*
 * Holds one page of screening records as a status, a message without a getter, and Serializable
 * ListBean rows with the record's id, date, diagnosis text and doctor.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a patient's screening records.
 */
public class ScreenHistoryData {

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

    public static class ListBean implements Serializable {

        private String id;
        private String createDate;
        private String diagnoseMsg;
        private String villageDoctorId;
        private String villageDoctorName;

        public String getId() {
            return id;
        }

        public String getCreateDate() {
            return createDate;
        }

        /**
         * createDate and diagnoseMsg are the only row fields with setters, so a row's date and
         * diagnosis text can be changed in place, and every holder of that row sees the change.
         */
        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDiagnoseMsg() {
            return diagnoseMsg;
        }

        public void setDiagnoseMsg(String diagnoseMsg) {
            this.diagnoseMsg = diagnoseMsg;
        }

        public String getVillageDoctorId() {
            return villageDoctorId;
        }

        public String getVillageDoctorName() {
            return villageDoctorName;
        }
    }
}
