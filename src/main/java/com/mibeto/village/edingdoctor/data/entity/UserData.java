package com.mibeto.village.edingdoctor.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The village doctor's profile: status and message, and info holding the profile. It is passed
 * to the profile screen as an extra, so it and its nested types are Serializable.
 */
public class UserData implements Serializable {

    private int status;
    private String message;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * certificationStatus: 0 not certified, 1 under review, 2 certified, 3 refused. nickName and
     * villageClinics start empty, because the profile screen compares and iterates them.
     */
    public static class InfoBean implements Serializable {

        private String id;
        private String name;
        private String nickName = "";
        private String idCardNo;
        private String mobileNumber;
        private String avatar;
        private String idCardPicsF;
        private String idCardPicsB;
        private int certificationStatus;
        private List<VillageClinicsBean> villageClinics = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIdCardPicsF() {
            return idCardPicsF;
        }

        public String getIdCardPicsB() {
            return idCardPicsB;
        }

        public int getCertificationStatus() {
            return certificationStatus;
        }

        public List<VillageClinicsBean> getVillageClinics() {
            return villageClinics;
        }

        /**
         * One clinic the doctor belongs to.
         */
        public static class VillageClinicsBean implements Serializable {

            private String id;
            private String name;

            public VillageClinicsBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public VillageClinicsBean() {
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
