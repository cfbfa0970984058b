package com.mibeto.village.edingdoctor.data.entity.system;

import java.util.List;

/**
 * The user's messages: status and message plus one ListBean per message.
 */
public class MessageListData {

    private int status;
    private String message;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * eventCode tells what the message is about ("M002" certification, "M003" referral); read is
     * 0 while unread.
     */
    public static class ListBean {

        private String id;
        private String eventCode;
        private String title;
        private String content;
        private String createDate;
        private int read;
        private DataBean data;

        public String getId() {
            return id;
        }

        public String getEventCode() {
            return eventCode;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * What the message points at; referralId is set for referral messages.
         */
        public static class DataBean {

            private String referralId;

            public String getReferralId() {
                return referralId;
            }
        }
    }
}
