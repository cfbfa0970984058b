/*
 * Fills one of two shared static lookup tables from dictionary items, mapping each item's value to
 * its name; type 1 fills HOSPITAL_GRADLE_MAP and type 2 fills HOSPITAL_TAG_MAP.
 */
package com.mibeto.village.edingdoctor.utils;

import com.mibeto.village.edingdoctor.data.entity.system.DictionaryData;

import java.util.HashMap;
import java.util.List;

public class DictionaryList2Map {
    public static HashMap<String, String> HOSPITAL_GRADLE_MAP = new HashMap<>();
    public static HashMap<String, String> HOSPITAL_TAG_MAP = new HashMap<>();

    public static void list2Map(List<DictionaryData.SingleDictBean.ItemsBean> list, int type) {
        for (int i = 0; i < list.size(); i++) {
            DictionaryData.SingleDictBean.ItemsBean itemsBean = list.get(i);
            // Any other type adds nothing, and a repeated value overwrites the earlier name.
            switch (type) {
                case 1:
                    HOSPITAL_GRADLE_MAP.put(itemsBean.getValue(), itemsBean.getName());
                    break;
                case 2:
                    HOSPITAL_TAG_MAP.put(itemsBean.getValue(), itemsBean.getName());
                    break;
            }
        }
    }

}
