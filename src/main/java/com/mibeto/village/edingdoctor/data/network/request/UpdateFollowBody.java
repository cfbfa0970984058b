/*
 * Wraps a single follow-up text for an update. Unlike NewFollowBody it carries no doctor, patient
 * or clinic id.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class UpdateFollowBody {

    private String followupMsg;

    /**
     * followupMsg stays null until set.
     */
    public UpdateFollowBody() {
    }

    public UpdateFollowBody(String followupMsg) {
        this.followupMsg = followupMsg;
    }

    public String getFollowupMsg() {
        return followupMsg;
    }

    public void setFollowupMsg(String followupMsg) {
        this.followupMsg = followupMsg;
    }
}
