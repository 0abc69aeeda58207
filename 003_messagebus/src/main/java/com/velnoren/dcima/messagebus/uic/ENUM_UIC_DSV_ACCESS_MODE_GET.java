/*
 * Access-mode values a get reply can report: enable, disable, or an error value that the set enum
 * lacks.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_UIC_DSV_ACCESS_MODE_GET
{
    @MessageBusName("enable")
    ENUM_UIC_DSV_ACCESS_MODE_ENABLE_GET,

    @MessageBusName("disable")
    ENUM_UIC_DSV_ACCESS_MODE_DISABLE_GET,

    @MessageBusName("error")
    ENUM_UIC_DSV_ACCESS_MODE_ERROR_GET
}
