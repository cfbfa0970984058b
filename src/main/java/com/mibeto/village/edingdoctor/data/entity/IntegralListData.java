package com.mibeto.village.edingdoctor.data.entity;

import java.util.List;

/**
 * Points history answer: status and message plus one ListBean per points event.
 */
public class IntegralListData {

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
     * points is text (e.g. "+5"), because it goes straight to a TextView.
     */
    public static class ListBean {

        private String eventName;
        private String occuredTime;
        private String points;

        public String getEventName() {
            return eventName;
        }

        public String getOccuredTime() {
            return occuredTime;
        }

        public String getPoints() {
            return points;
        }
    }
}
