// Stand-in for com.sunchen.netbus (NetStatusBus) type.Mode: which network changes a subscriber wants.
package com.sunchen.netbus.type;

public enum Mode {
    /** Every change, whatever the new network type. */
    AUTO,
    /** Only a change to no network. */
    NONE
}
