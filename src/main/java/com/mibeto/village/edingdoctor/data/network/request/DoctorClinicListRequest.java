/*
 * Holds the four values of a paged clinic-list query as strings: a doctor id, a start value, a
 * limit value and a name. A caller fills it either through the four-argument constructor or
 * through the setters after the no-argument constructor. toString prints every field, with each
 * value wrapped in single quotes.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class DoctorClinicListRequest {

    private String villageDoctorId;
    /**
     * start and limit are Strings, not numbers, so nothing here checks that they parse or fall in
     * a range, and an unset one stays null.
     */
    private String start;
    private String limit;
    private String name;

    /**
     * A null field is printed as the text null inside the quotes, for example
     * villageDoctorId='null'.
     */
    @Override
    public String toString() {
        return "DoctorClinicListRequest{" +
                "villageDoctorId='" + villageDoctorId + '\'' +
                ", start='" + start + '\'' +
                ", limit='" + limit + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public DoctorClinicListRequest(String villageDoctorId, String start, String limit, String name) {
        this.villageDoctorId = villageDoctorId;
        this.start = start;
        this.limit = limit;
        this.name = name;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public DoctorClinicListRequest() {
    }

    public String getVillageDoctorId() {
        return villageDoctorId;
    }

    public void setVillageDoctorId(String villageDoctorId) {
        this.villageDoctorId = villageDoctorId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
