package com.mibeto.village.edingdoctor.data.network.request;

/**
 * A new comment on an article.
 */
public class CommentBody {

    private String comment;

    public CommentBody(String comment) {
        this.comment = comment;
    }
}
