/*
 * Checks whether a string has the shape of a 15- or 18-character identity number. An 18-character
 * number must pass a weighted checksum whose last character is the check code, and both forms must
 * carry a birth year, month and day in plausible ranges. Only ranges are checked, not real
 * calendar dates, so a day of 31 passes in any month.
 */
package com.mibeto.village.edingdoctor.utils;

import java.util.Calendar;

public class IdCardUtil {
    /**
     * 验证身份证
     */

    public static boolean isIDCardNo(String idCard) {
        if (idCard == null) {
            return false;
        }

        // Upper-casing lets a lowercase x check character match 'X'.
        String regularIdCardNo = idCard.toUpperCase();

        if (regularIdCardNo.length() != 15 && regularIdCardNo.length() != 18) {
            return false;
        }
        int MIN_YEAR = 1870;
        int year = 0;
        int month = 0;
        int day = 0;

        if (regularIdCardNo.length() == 15) {
            // The 15-character form holds a two-digit year at positions 6-7, read as 19xx,
            // followed by month and day; non-digit characters there make parseInt throw
            // NumberFormatException.
            year = Integer.parseInt("19" + regularIdCardNo.substring(6, 8), 10);
            month = Integer.parseInt(regularIdCardNo.substring(8, 10), 10);
            day = Integer.parseInt(regularIdCardNo.substring(10, 12), 10);
        } else if (regularIdCardNo.length() == 18) {
            //位数为18碰到x/X的，x/X必须在最后一位才可以通过
            if (regularIdCardNo.indexOf("X") >= 0 && regularIdCardNo.indexOf("X") != 17) {
                return false;
            }

            int sum = 0;
            // Weights 7, 9, 10, 5, 8, 4, 2, 1, 6, 3 repeat across the first 17 characters, each
            // taken as its offset from '0'.
            sum = sum + (regularIdCardNo.charAt(0) - '0') * 7;
            sum = sum + (regularIdCardNo.charAt(1) - '0') * 9;
            sum = sum + (regularIdCardNo.charAt(2) - '0') * 10;
            sum = sum + (regularIdCardNo.charAt(3) - '0') * 5;
            sum = sum + (regularIdCardNo.charAt(4) - '0') * 8;
            sum = sum + (regularIdCardNo.charAt(5) - '0') * 4;
            sum = sum + (regularIdCardNo.charAt(6) - '0') * 2;
            sum = sum + (regularIdCardNo.charAt(7) - '0') * 1;
            sum = sum + (regularIdCardNo.charAt(8) - '0') * 6;
            sum = sum + (regularIdCardNo.charAt(9) - '0') * 3;
            sum = sum + (regularIdCardNo.charAt(10) - '0') * 7;
            sum = sum + (regularIdCardNo.charAt(11) - '0') * 9;
            sum = sum + (regularIdCardNo.charAt(12) - '0') * 10;
            sum = sum + (regularIdCardNo.charAt(13) - '0') * 5;
            sum = sum + (regularIdCardNo.charAt(14) - '0') * 8;
            sum = sum + (regularIdCardNo.charAt(15) - '0') * 4;
            sum = sum + (regularIdCardNo.charAt(16) - '0') * 2;
            // The residue picks the expected check character, e.g. a sum of 200 gives residue 2,
            // so the last character must be 'X'.
            int residue = sum % 11;
            char verifyCode = '\0';
            switch (residue) {
                case 0:
                    verifyCode = '1';
                    break;
                case 1:
                    verifyCode = '0';
                    break;
                case 2:
                    verifyCode = 'X';
                    break;
                case 3:
                    verifyCode = '9';
                    break;
                case 4:
                    verifyCode = '8';
                    break;
                case 5:
                    verifyCode = '7';
                    break;
                case 6:
                    verifyCode = '6';
                    break;
                case 7:
                    verifyCode = '5';
                    break;
                case 8:
                    verifyCode = '4';
                    break;
                case 9:
                    verifyCode = '3';
                    break;
                case 10:
                    verifyCode = '2';
                    break;
            }
            if (regularIdCardNo.charAt(17) != verifyCode) {
                return false;
            }
            // In the 18-character form, the birth date is a four-digit year at positions 6-9, the
            // month at 10-11 and the day at 12-13.
            year = Integer.parseInt(regularIdCardNo.substring(6, 10), 10);
            month = Integer.parseInt(regularIdCardNo.substring(10, 12), 10);
            day = Integer.parseInt(regularIdCardNo.substring(12, 14), 10);
        }

        // 检查年份范围
        Calendar calendar = Calendar.getInstance();
        // The year must lie between 1870 and the current year, inclusive.
        if (!(year <= calendar.get(Calendar.YEAR) && year >= MIN_YEAR)) {
            return false;
        }

        // 检查月份范围
        if (!(month >= 1 && month <= 12)) {
            return false;
        }

        // 检查天数范围

        return day >= 1 && day <= 31;

    }

}
