/*
 * Holds the sickness answer in two levels: each ListBeanX is one letter group keyed by firstCode,
 * with its sicknesses as ListBeans. Status and message have no getters, so callers read only the
 * list.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

import java.io.Serializable;
import java.util.List;

/**
 * All sicknesses, grouped by the first letter of their names.
 */
public class CheckSicknessData {

    private int status;
    private String message;
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    /**
     * Groups keep the order of the parsed list; nothing here sorts them.
     */
    public static class ListBeanX {

        private String firstCode;
        private List<ListBean> list;

        public String getFirstCode() {
            return firstCode;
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
             * Starts false in each parsed entry. The type declares no constructor, so in code only
             * setCheckStatus changes it.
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
}
