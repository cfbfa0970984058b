package com.mibeto.village.edingdoctor.data.entity.system;

/**
 * Global configuration, the info of its HttpResult: the newest release and the data versions.
 */
public class ConfigData {

    private ReleaseBean release;
    private DataBean data;

    public ReleaseBean getRelease() {
        return release;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The newest app release. isForce is text: "0" lets the user skip the update.
     */
    public static class ReleaseBean {

        private String version;
        private String isForce;
        private String description;
        private String downloadUrl;

        public String getVersion() {
            return version;
        }

        public String getIsForce() {
            return isForce;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * dictionary is the current version of the dictionary data.
     */
    public static class DataBean {

        private int dictionary;

        public int getDictionary() {
            return dictionary;
        }
    }
}
