package com.mibeto.village.edingdoctor.data.entity;

import java.util.List;

/**
 * All body parts that sicknesses are grouped by: status and message plus one ListBean per part.
 */
public class AllSicknessPartData {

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
     * check marks the selected part on screen; the server does not send it.
     */
    public static class ListBean {

        private String id;
        private String name;
        private boolean check;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
