package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Clinic search. Paging is text, as in DoctorClinicListRequest; name is the search text, empty for
 * all.
 */
public class CheckClinicBody {

    private String start;
    private String limit;
    private String name;

    public CheckClinicBody(String start, String limit, String name) {
        this.start = start;
        this.limit = limit;
        this.name = name;
    }
}
