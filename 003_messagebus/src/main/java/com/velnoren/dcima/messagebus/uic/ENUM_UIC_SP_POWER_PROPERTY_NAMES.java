package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Power properties an SP reports in SP_GetPowerData; the wire name is also the suffix of the
 * label's resource key.
 */
public enum ENUM_UIC_SP_POWER_PROPERTY_NAMES {
    @MessageBusName("status")
    DCIMA_SP_PROPERTY_NAME_STATUS,
    /**
     * Its value arrives in powerSaveModeEnabled and powerSaveModeEnabledValid of
     * SP_GetPowerData.Response; this wire name has no final d.
     */
    @MessageBusName("powerSaveModeEnable")
    DCIMA_SP_PROPERTY_NAME_POWER_SAVE_MODE_ENABLE,
    @MessageBusName("powerSaveMode")
    DCIMA_SP_PROPERTY_NAME_POWER_SAVE_MODE
}
