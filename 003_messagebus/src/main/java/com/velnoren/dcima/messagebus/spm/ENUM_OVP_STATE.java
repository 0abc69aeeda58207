/*
 * Eight states, each sent under a bus name identical to its constant name; the annotation, not the
 * constant, fixes the wire string.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_OVP_STATE {
    @MessageBusName("S_INIT")
    S_INIT,
    @MessageBusName("S_FULL")
    S_FULL,
    @MessageBusName("S_LIGHT")
    S_LIGHT,
    @MessageBusName("S_NO")
    S_NO,
    @MessageBusName("S_ACL")
    S_ACL,
    @MessageBusName("S_BL")
    S_BL,
    @MessageBusName("S_PS")
    S_PS,
    @MessageBusName("S_STOP")
    S_STOP,
}
