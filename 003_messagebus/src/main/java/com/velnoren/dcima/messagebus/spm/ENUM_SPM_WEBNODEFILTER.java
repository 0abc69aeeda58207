/*
 * Node filters, each sent on the bus as the underscore-separated string in its annotation rather
 * than as the constant name.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum  ENUM_SPM_WEBNODEFILTER {
    @MessageBusName("All")
    SPM_ALL,
    @MessageBusName("No_Parent")
    SPM_NO_PARENT,
    @MessageBusName("Chassis_Only")
    SPM_CHASSIS_ONLY,
    @MessageBusName("Blade_Only")
    SPM_BLADE_ONLY,
    @MessageBusName("Scc_Only")
    SPM_SCC_ONLY,
    @MessageBusName("Profile_Id")
    SPM_PROFILE_ID,
    @MessageBusName("First_Only")
    SPM_FIRST_ONLY,
}
