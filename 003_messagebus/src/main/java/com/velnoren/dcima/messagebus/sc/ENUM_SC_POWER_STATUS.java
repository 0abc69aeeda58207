package com.velnoren.dcima.messagebus.sc;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Power state of a server; the wire name is also the suffix of the label's resource key.
 */
public enum ENUM_SC_POWER_STATUS {
    /**
     * Changing a wire name also changes the label key looked up.
     */
    @MessageBusName("on")
    SC_POWER_ON,
    @MessageBusName("off")
    SC_POWER_OFF,
    @MessageBusName("unknown")
    SC_POWER_UNKNOWN
}
