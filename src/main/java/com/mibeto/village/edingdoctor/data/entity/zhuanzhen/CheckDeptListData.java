/*
 * Holds a hospital's departments as a status, a message without a getter, and ListBean groups.
 * Each group pairs a first-letter key with the departments under it. Only DeptListBean is
 * Serializable, so a chosen department can be written out alone, but its group cannot.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.io.Serializable;
import java.util.List;

/**
 * A hospital's departments, grouped by the upper-case first letter of their names.
 */
public class CheckDeptListData {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * firstCodeUpper is the group's key, e.g. "N" for departments whose names begin with N.
         */
        private String firstCodeUpper;
        private List<DeptListBean> deptList;

        public String getFirstCodeUpper() {
            return firstCodeUpper;
        }

        public List<DeptListBean> getDeptList() {
            return deptList;
        }

        /**
         * hospitalId holds the hospital's code.
         */
        public static class DeptListBean implements Serializable {

            private String id;
            /**
             * id and deptId are separate values, so code must pick the one its request expects.
             */
            private String deptId;
            private String name;
            private String hospitalId;

            public String getId() {
                return id;
            }

            public String getDeptId() {
                return deptId;
            }

            public String getName() {
                return name;
            }

            public String getHospitalId() {
                return hospitalId;
            }
        }
    }
}
