package com.mibeto.village.edingdoctor.data.entity.science;

import java.util.List;

/**
 * Article categories: status and message plus one ListBean per category tab.
 */
public class ScienceTab {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String category;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }
    }
}
