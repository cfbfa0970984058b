/*
 * Carries the clinic picker's answer: a status, a message and the clinics as Serializable
 * ListBeans.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the clinics a doctor can pick from.
 */
public class CheckClinicData {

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
     * checkStatus is the picker's selection mark.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        /**
         * False until setCheckStatus or the three-argument constructor sets it.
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

        /**
         * Builds an entry in code with its mark already set. Declaring this constructor removes
         * the implicit one, so the empty constructor below keeps no-argument construction
         * available.
         */
        public ListBean(String id, String name, boolean checkStatus) {
            this.id = id;
            this.name = name;
            this.checkStatus = checkStatus;
        }

        public ListBean() {
        }
    }
}
