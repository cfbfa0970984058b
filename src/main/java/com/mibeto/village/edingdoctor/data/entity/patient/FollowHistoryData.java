/*
 * Holds a status, a message and a page of follow-up records as ListBeans. Each record has an id, a
 * finish date, a message, and the village doctor's id and name.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a patient's follow-up records.
 */
public class FollowHistoryData {

    private int status;
    private String message;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, unlike the outer answer, so single records rather than the whole answer can go
     * into a Bundle.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String finishDate;
        private String followupMsg;
        private String villageDoctorId;
        private String villageDoctorName;

        public String getId() {
            return id;
        }

        public String getFinishDate() {
            return finishDate;
        }

        /**
         * Unlike the other fields, finishDate and followupMsg can be changed after parsing through
         * their setters.
         */
        public void setFinishDate(String finishDate) {
            this.finishDate = finishDate;
        }

        public String getFollowupMsg() {
            return followupMsg;
        }

        public void setFollowupMsg(String followupMsg) {
            this.followupMsg = followupMsg;
        }

        public String getVillageDoctorId() {
            return villageDoctorId;
        }

        public String getVillageDoctorName() {
            return villageDoctorName;
        }
    }
}
