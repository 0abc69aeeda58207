/*
 * Access-mode values a set request may send; unlike the get enum, it has no error value.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_UIC_DSV_ACCESS_MODE_SET
{
    @MessageBusName("enable")
    ENUM_UIC_DSV_ACCESS_MODE_ENABLE_SET,

    @MessageBusName("disable")
    ENUM_UIC_DSV_ACCESS_MODE_DISABLE_SET
}
