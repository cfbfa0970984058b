/*
 * Holds one page of the doctor's patients as a status, a message without a getter, and
 * Serializable ListBean rows. Each row names its clinic through clinicId and clinicName, so
 * patients from several clinics can share one list and still be told apart. Rows can also be built
 * directly through the full constructor.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the doctor's patients across the doctor's clinics.
 */
public class DoctorPatientListData {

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
     * sex is "0" for male.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        private String sex;
        private String phone;
        /**
         * age is an int, so a missing age reads as 0 rather than null.
         */
        private int age;
        private String idCardNo;
        private String clinicId;
        private String clinicName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public int getAge() {
            return age;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getClinicId() {
            return clinicId;
        }

        public String getClinicName() {
            return clinicName;
        }

        /**
         * Takes the fields in the order id, name, sex, phone, age, idCardNo, clinicId, clinicName.
         * Swapped String arguments, such as sex and phone, still compile, so callers must keep
         * this order.
         */
        public ListBean(String id, String name, String sex, String phone, int age, String idCardNo, String clinicId, String clinicName) {
            this.id = id;
            this.name = name;
            this.sex = sex;
            this.phone = phone;
            this.age = age;
            this.idCardNo = idCardNo;
            this.clinicId = clinicId;
            this.clinicName = clinicName;
        }

        /**
         * Leaves every String null and age 0, and with no setters the row keeps those values.
         */
        public ListBean() {
        }
    }
}
