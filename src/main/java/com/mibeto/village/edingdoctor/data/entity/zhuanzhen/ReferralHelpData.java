/*
 * Holds hospitals' help lines as a status, a message without a getter, and ListBean rows pairing a
 * name with a phone number.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.util.List;

/**
 * Hospitals' referral help lines.
 */
public class ReferralHelpData {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String name;
        /**
         * phone is text, so it keeps leading zeros and separators as received.
         */
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
