package com.mibeto.village.edingdoctor.data.network.request;

import java.util.List;

/**
 * Feedback. source names the app; pics holds the upload keys of the attached pictures.
 */
public class OpinionBody {

    private String source;
    private String content;
    private List<String> pics;

    public OpinionBody(String source, String content, List<String> pics) {
        this.source = source;
        this.content = content;
        this.pics = pics;
    }
}
