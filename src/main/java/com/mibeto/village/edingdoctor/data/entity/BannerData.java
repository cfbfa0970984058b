package com.mibeto.village.edingdoctor.data.entity;

import java.util.List;

/**
 * Home banner answer: status and message plus one ListBean per slide.
 */
public class BannerData {

    private int status;
    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * businessJump names the target kind and skipLocation the article id, URL, doctor id or
     * hospital id it opens; picture is the image URL.
     */
    public static class ListBean {

        private String businessJump;
        private String skipLocation;
        private String name;
        private String picture;

        public String getBusinessJump() {
            return businessJump;
        }

        public String getSkipLocation() {
            return skipLocation;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }
}
