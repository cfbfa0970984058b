package com.mibeto.village.edingdoctor.data.entity.hospital;

import java.util.List;

/**
 * A hospital's departments, each with its doctors: status and message plus one ListBean per
 * department.
 */
public class DeptAndDoctorListData {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * check marks the selected department on screen; the server does not send it.
     */
    public static class ListBean {

        private String id;
        private String name;
        private List<DoctorDetailData.DoctorListData> doctorList;
        private boolean check;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<DoctorDetailData.DoctorListData> getDoctorList() {
            return doctorList;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
