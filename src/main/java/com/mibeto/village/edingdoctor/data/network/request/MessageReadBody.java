/*
 * Pairs the message id with the reading user's id, both set only by the constructor.
 */
package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Marks one message read.
 */
public class MessageReadBody {

    private String id;
    private String userId;

    public MessageReadBody(String id, String userId) {
        this.id = id;
        this.userId = userId;
    }
}
