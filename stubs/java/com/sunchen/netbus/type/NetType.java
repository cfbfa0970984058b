// Stand-in for com.sunchen.netbus (NetStatusBus) type.NetType: the current network type.
package com.sunchen.netbus.type;

public enum NetType {
    NONE,
    WIFI,
    MOBILE,
    /** Connected over something else (ethernet, bluetooth, VPN...). */
    OTHER
}
