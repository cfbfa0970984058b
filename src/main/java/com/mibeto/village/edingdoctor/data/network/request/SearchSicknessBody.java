package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Sickness search by name; start and limit page the list.
 */
public class SearchSicknessBody {

    private String name;
    private int start;
    private int limit;

    public SearchSicknessBody(String name, int start, int limit) {
        this.name = name;
        this.start = start;
        this.limit = limit;
    }
}
