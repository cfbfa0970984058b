/*
 * Pairs an id with a new diagnoseMsg text for a screening update. Both are Strings and default to
 * null.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class UpdateScreenBody {

    private String id;
    private String diagnoseMsg;

    public UpdateScreenBody() {
    }

    /**
     * The order is id, then message. Reversing them compiles and stores each in the wrong field.
     */
    public UpdateScreenBody(String id, String diagnoseMsg) {
        this.id = id;
        this.diagnoseMsg = diagnoseMsg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiagnoseMsg() {
        return diagnoseMsg;
    }

    public void setDiagnoseMsg(String diagnoseMsg) {
        this.diagnoseMsg = diagnoseMsg;
    }
}
