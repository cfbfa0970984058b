/*
 * Holds the doctor's clinics as ListBeans. The answer and each entry are Serializable. Status and
 * message have no getters, so callers read only the list.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * The clinics the doctor belongs to.
 */
public class DoctorClinicListData implements Serializable {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * checkStatus is the dropdown's selection mark.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        /**
         * False in every parsed entry until setCheckStatus marks one. The type has only the
         * implicit no-argument constructor.
         */
        private boolean checkStatus;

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
