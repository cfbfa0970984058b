package com.mibeto.village.edingdoctor.data.entity.login;

/**
 * Answer to login, password and phone changes: status and message, and info holding the user.
 */
public class LoginUser {

    private int status;
    private String message;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * certificationStatus: 0 not certified, 1 under review, 2 certified, 3 refused.
     */
    public static class InfoBean {

        private String id;
        private String nickName;
        private String mobileNumber;
        private String avatar;
        private int certificationStatus;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCertificationStatus() {
            return certificationStatus;
        }
    }
}
