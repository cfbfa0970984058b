package com.mibeto.village.edingdoctor.data.entity.science;

import java.util.List;

/**
 * One page of a category's articles: status and message plus one ListBean per article.
 */
public class ScienceArticleList {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * createDate is "yyyy-MM-dd HH:mm:ss"; recommendFlag and topFlag are "1" when set; pics is
     * the picture URL.
     */
    public static class ListBean {

        private String id;
        private String title;
        private String createDate;
        private String recommendFlag;
        private String topFlag;
        private String pics;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRecommendFlag() {
            return recommendFlag;
        }

        public String getTopFlag() {
            return topFlag;
        }

        public String getPics() {
            return pics;
        }
    }
}
