/*
 * Three peak-assist modes; the annotation supplies the camel-case string used on the bus.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum  ENUM_SCC_PEAK_ASSIST_CONTROL {
    @MessageBusName("alwaysFull")
    ALWAYS_FULL,
    @MessageBusName("alwaysLight")
    ALWAYS_LIGHT,
    @MessageBusName("dependOnSOC")
    DEPEND_ON_SOC
}
