package com.mibeto.village.edingdoctor.data.entity.hospital;

import java.io.Serializable;
import java.util.List;

/**
 * Hospital search answer: status and message plus one ListBean per hospital.
 */
public class HospitalListData {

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
     * One hospital; passed between screens as an extra. gradeValue and labelValue hold dictionary
     * values ("医院等级", "医院标签"); nocardFlag is empty when the hospital needs no medical card.
     * checkStatus marks the selected hospital on screen; the server does not send it.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String code;
        private String name;
        private String address;
        private String image;
        private String gradeValue;
        private List<String> labelValue;
        private String summary;
        private String nocardFlag;
        private boolean checkStatus;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getImage() {
            return image;
        }

        public String getGradeValue() {
            return gradeValue;
        }

        public List<String> getLabelValue() {
            return labelValue;
        }

        public String getSummary() {
            return summary;
        }

        public String getNocardFlag() {
            return nocardFlag;
        }

        public boolean isCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(boolean checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
