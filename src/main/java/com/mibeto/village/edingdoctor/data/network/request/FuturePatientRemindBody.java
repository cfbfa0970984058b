/*
 * Carries a doctor id with three int fields, tomorrow, start and limit, in a plain mutable holder.
 * Unlike the string-typed clinic-list request, its numbers are primitives, so an unset one reads
 * as 0 rather than null.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class FuturePatientRemindBody {

    /**
     * tomorrow is a plain int, not a boolean, and nothing in this class limits it to particular
     * values.
     */
    private int tomorrow;
    private String villageDoctorId;
    private int start;
    private int limit;

    /**
     * Only the doctor id is quoted; the ints print bare, for example tomorrow=1,
     * villageDoctorId='d1', start=0, limit=10.
     */
    @Override
    public String toString() {
        return "FuturePatientRemindBody{" +
                "tomorrow=" + tomorrow +
                ", villageDoctorId='" + villageDoctorId + '\'' +
                ", start=" + start +
                ", limit=" + limit +
                '}';
    }

    public int getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(int tomorrow) {
        this.tomorrow = tomorrow;
    }

    public String getVillageDoctorId() {
        return villageDoctorId;
    }

    public void setVillageDoctorId(String villageDoctorId) {
        this.villageDoctorId = villageDoctorId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * With this constructor the three ints start at 0 and the doctor id at null.
     */
    public FuturePatientRemindBody() {
    }

    public FuturePatientRemindBody(int tomorrow, String villageDoctorId, int start, int limit) {
        this.tomorrow = tomorrow;
        this.villageDoctorId = villageDoctorId;
        this.start = start;
        this.limit = limit;
    }
}
