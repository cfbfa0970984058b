package com.mibeto.village.edingdoctor.data.entity;

/**
 * A name with the letter it is sorted and grouped under.
 */
public class User {

    private String name;
    private String firstLetter;

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
