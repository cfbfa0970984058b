package com.mibeto.village.edingdoctor.data.entity.system;

import java.util.List;

/**
 * Dictionary data, the info of its HttpResult: named dictionaries of value/name items.
 */
public class DictionaryData {

    private List<SingleDictBean> singleDict;

    public List<SingleDictBean> getSingleDict() {
        return singleDict;
    }

    /**
     * One dictionary, e.g. "医院等级" or "医院标签".
     */
    public static class SingleDictBean {

        private String name;
        private List<ItemsBean> items;

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * value is the code other data carries; name is the text shown for it.
         */
        public static class ItemsBean {

            private String value;
            private String name;

            public String getValue() {
                return value;
            }

            public String getName() {
                return name;
            }
        }
    }
}
