package com.mibeto.village.edingdoctor.main.patient.body;

/**
 * One tab of a paged screen: its title.
 */
public class TabData {
    private final String title;

    public TabData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
