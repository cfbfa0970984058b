/*
 * Serializable model of a schedule response: a status and message plus a list of days. Each day
 * holds forenoon and afternoon slot lists. A slot carries a doctor id, piontId and piontName,
 * noonId, reglevlName, the date and a total fee, all as strings. Every class has a no-argument
 * constructor with getters and setters, and a constructor that takes all fields where one exists.
 * Because every class implements Serializable, Java serialization of a whole instance also needs
 * the List objects stored in it, such as an ArrayList, to be serializable.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.io.Serializable;
import java.util.List;

/**
 * toString prints each list element through its own toString. ListBean does not override toString,
 * so its entries show as class name and hash code.
 */
public class CheckDateData implements Serializable {
    @Override
    public String toString() {
        return "CheckDateData{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", list=" + list +
                '}';
    }

    private int status;
    private String message;
    /**
     * Null until set by the full constructor or setList. getList returns the stored reference
     * itself, so callers share the list and can change it.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public CheckDateData(int status, String message, List<ListBean> list) {
        this.status = status;
        this.message = message;
        this.list = list;
    }

    /**
     * Leaves status 0 and message and list null.
     */
    public CheckDateData() {
    }

    /**
     * One day of the schedule: seeDate plus its slots split into forenoon and afternoon lists.
     * Being static, it can be created and serialized without an enclosing CheckDateData.
     */
    public static class ListBean implements Serializable{

        private String seeDate;
        private List<ForenoonBean> forenoon;
        private List<AfternoonBean> afternoon;

        public String getSeeDate() {
            return seeDate;
        }

        public void setSeeDate(String seeDate) {
            this.seeDate = seeDate;
        }

        public List<ForenoonBean> getForenoon() {
            return forenoon;
        }

        public void setForenoon(List<ForenoonBean> forenoon) {
            this.forenoon = forenoon;
        }

        public List<AfternoonBean> getAfternoon() {
            return afternoon;
        }

        public void setAfternoon(List<AfternoonBean> afternoon) {
            this.afternoon = afternoon;
        }

        /**
         * Keeps the passed list references as they are, with no copy and no null check.
         */
        public ListBean(String seeDate, List<ForenoonBean> forenoon, List<AfternoonBean> afternoon) {
            this.seeDate = seeDate;
            this.forenoon = forenoon;
            this.afternoon = afternoon;
        }

        /**
         * Leaves all three fields null.
         */
        public ListBean() {
        }

        /**
         * A forenoon slot. Its fields match AfternoonBean, but the two are separate types, so
         * moving a slot between lists means copying each field.
         */
        public static class ForenoonBean implements Serializable{

            /**
             * Every value is a String, including totalFee, so any arithmetic must parse it first
             * and handle null.
             */
            private String doctorId;
            private String piontId;
            private String piontName;
            private String noonId;
            private String reglevlName;
            /**
             * Repeated per slot; nothing here keeps it equal to the enclosing ListBean's seeDate.
             */
            private String seeDate;
            private String totalFee;

            public String getDoctorId() {
                return doctorId;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public String getPiontId() {
                return piontId;
            }

            public void setPiontId(String piontId) {
                this.piontId = piontId;
            }

            public String getPiontName() {
                return piontName;
            }

            public void setPiontName(String piontName) {
                this.piontName = piontName;
            }

            public String getNoonId() {
                return noonId;
            }

            public void setNoonId(String noonId) {
                this.noonId = noonId;
            }

            public String getReglevlName() {
                return reglevlName;
            }

            public void setReglevlName(String reglevlName) {
                this.reglevlName = reglevlName;
            }

            public String getSeeDate() {
                return seeDate;
            }

            public void setSeeDate(String seeDate) {
                this.seeDate = seeDate;
            }

            public String getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(String totalFee) {
                this.totalFee = totalFee;
            }
        }

        /**
         * An afternoon slot with the same fields and accessors as ForenoonBean, kept as its own
         * type.
         */
        public static class AfternoonBean implements Serializable{

            private String doctorId;
            private String piontId;
            private String piontName;
            private String noonId;
            private String reglevlName;
            private String seeDate;
            private String totalFee;

            public String getDoctorId() {
                return doctorId;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public String getPiontId() {
                return piontId;
            }

            public void setPiontId(String piontId) {
                this.piontId = piontId;
            }

            public String getPiontName() {
                return piontName;
            }

            public void setPiontName(String piontName) {
                this.piontName = piontName;
            }

            public String getNoonId() {
                return noonId;
            }

            public void setNoonId(String noonId) {
                this.noonId = noonId;
            }

            public String getReglevlName() {
                return reglevlName;
            }

            public void setReglevlName(String reglevlName) {
                this.reglevlName = reglevlName;
            }

            public String getSeeDate() {
                return seeDate;
            }

            public void setSeeDate(String seeDate) {
                this.seeDate = seeDate;
            }

            public String getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(String totalFee) {
                this.totalFee = totalFee;
            }
        }
    }
}
