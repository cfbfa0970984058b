/*
 * Pairs a sickness id and name with a picked flag, all given at construction.
 */
package com.mibeto.village.edingdoctor.data.entity.patient;

/**
 * A sickness and whether it is picked.
 */
public class CheckSicknessStatusData {

    private String sicknessId;
    private String sicknessName;
    private boolean status;

    public String getSicknessId() {
        return sicknessId;
    }

    public String getSicknessName() {
        return sicknessName;
    }

    /**
     * This is the only constructor, and no setter changes the values afterwards.
     */
    public CheckSicknessStatusData(String sicknessId, String sicknessName, boolean status) {
        this.sicknessId = sicknessId;
        this.sicknessName = sicknessName;
        this.status = status;
    }
}
