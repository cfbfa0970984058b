package com.mibeto.village.edingdoctor.data.entity.science;

import java.util.List;

/**
 * One article: status and message, and info holding the article and the reader's marks on it.
 */
public class ScienceArticleDetail {

    private int status;
    private String message;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * praiseFlage and isCollect are "true" or "false": whether the reader has liked and collected
     * the article. content is HTML; createDate is "yyyy-MM-dd HH:mm:ss"; pics is the picture URL.
     */
    public static class InfoBean {

        private String title;
        private String author;
        private String categoryName;
        private String createDate;
        private String content;
        private String pics;
        private List<String> keywords;
        private int commentNum;
        private int praiseNum;
        private String praiseFlage;
        private String isCollect;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public String getPics() {
            return pics;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public String getPraiseFlage() {
            return praiseFlage;
        }

        public void setPraiseFlage(String praiseFlage) {
            this.praiseFlage = praiseFlage;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }
    }
}
