/*
 * Returns the given object unchanged, or throws NullPointerException with the supplied message
 * when it is null.
 */
package com.mibeto.village.edingdoctor.utils;

public class ObjectUtils {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
