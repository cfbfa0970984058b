package com.mibeto.village.edingdoctor.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Sicknesses of one body part, or of a name search: status and message plus one ListBean each.
 */
public class SicknessData {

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
     * Travels between screens as an extra, so it is Serializable. checkStatus is the screen's
     * selection mark; the server does not send it.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        private boolean checkStatus;

        public ListBean(String id, String name, boolean checkStatus) {
            this.id = id;
            this.name = name;
            this.checkStatus = checkStatus;
        }

        public ListBean() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(boolean checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
