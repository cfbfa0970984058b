package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Marks all of a user's messages read. userType 1 is the village doctor.
 */
public class MessageReadAllBody {

    private String userId;
    private int userType;

    public MessageReadAllBody(String userId, int userType) {
        this.userId = userId;
        this.userType = userType;
    }
}
