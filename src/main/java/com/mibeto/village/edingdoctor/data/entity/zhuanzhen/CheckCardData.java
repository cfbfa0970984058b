/*
 * Holds a patient's medical cards at a hospital as a status, a message without a getter, and
 * ListBean rows, each with a card id and number.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.util.List;

/**
 * The patient's medical cards at a hospital.
 */
public class CheckCardData {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * checkStatus is the picker's selection mark.
     */
    public static class ListBean {

        private String cardId;
        private String cardNo;
        /**
         * checkStatus is the only writable field, and it reads false until setCheckStatus sets it.
         */
        private boolean checkStatus;

        public String getCardId() {
            return cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public boolean isCheckStatus() {
            return checkStatus;
        }

        /**
         * Changes only this row, so clearing the other rows' marks for a single choice is left to
         * the caller.
         */
        public void setCheckStatus(boolean checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
