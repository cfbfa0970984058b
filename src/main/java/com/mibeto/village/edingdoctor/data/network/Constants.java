/*
 * Shared static values for the network layer: a request code, two log tags and the
 * connectivity-change broadcast action.
 */
package com.mibeto.village.edingdoctor.data.network;

public class Constants {
    public static final int SETTING_REQUEST_CODE = 0x29a;
    public static final String LOG_TAG = "LuckyMorning";
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String TAG = "net";
}
