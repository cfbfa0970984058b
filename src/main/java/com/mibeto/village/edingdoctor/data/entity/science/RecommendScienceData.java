package com.mibeto.village.edingdoctor.data.entity.science;

import java.util.List;

/**
 * Recommended articles: status and message plus one ListBean per article.
 */
public class RecommendScienceData {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * createDate is "yyyy-MM-dd HH:mm:ss"; pics is the picture URL.
     */
    public static class ListBean {

        private String id;
        private String title;
        private String categoryName;
        private String createDate;
        private String pics;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getPics() {
            return pics;
        }
    }
}
