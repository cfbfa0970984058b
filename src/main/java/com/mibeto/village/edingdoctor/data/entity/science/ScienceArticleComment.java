package com.mibeto.village.edingdoctor.data.entity.science;

import java.util.List;

/**
 * An article's comments: status and message plus one ListBean per comment.
 */
public class ScienceArticleComment {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * id is the comment's id; userId, nickName and avatar describe its author.
     */
    public static class ListBean {

        private String id;
        private String userId;
        private String nickName;
        private String avatar;
        private String commentDate;
        private String comment;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public String getComment() {
            return comment;
        }
    }
}
