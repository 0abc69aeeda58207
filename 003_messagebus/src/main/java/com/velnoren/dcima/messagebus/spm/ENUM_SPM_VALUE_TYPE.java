/*
 * Selects which of three values a setting query concerns: current setting, default setting or
 * current real value.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_SPM_VALUE_TYPE {
    @MessageBusName("CurrentSettingValue")
    SPM_CURRENT_SETTING_VALUE,
    @MessageBusName("DefaultSettingValue")
    SPM_DEFAULT_SETTING_VALUE,
    @MessageBusName("CurrentRealValue")
    SPM_CURRENT_REAL_VALUE,
}
