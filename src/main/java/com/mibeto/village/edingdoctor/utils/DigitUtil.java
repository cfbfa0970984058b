package com.mibeto.village.edingdoctor.utils;

/**
 * Masking of digits for display.
 */
public class DigitUtil {
    /**
     * Keeps the first 4 and last 4 characters of an ID number and masks the rest with '*'.
     */
    public static String idCardHide(String idCard) {
        if (idCard == null || idCard.length() <= 8) {
            return idCard == null ? "" : idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
