/*
 * Two policies, each sent on the bus as its annotation string.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_AC_LOST_POLICY {
    @MessageBusName("shutdown")
    SHUTDOWN,
    @MessageBusName("capPower")
    CAP_POWER,
}
