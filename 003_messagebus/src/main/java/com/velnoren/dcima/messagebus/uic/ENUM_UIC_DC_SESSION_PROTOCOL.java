/*
 * Lists six session protocol choices, browser, browserAuto, vkvm, vkvmExtend, accessible_http and
 * accessible_https, each tagged with a @MessageBusName string.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_UIC_DC_SESSION_PROTOCOL
{
    @MessageBusName("browser")
    ENUM_UIC_DC_SESSION_BROWSER,
    @MessageBusName("browserAuto")
    ENUM_UIC_DC_SESSION_BROWSER_AUTO,
    @MessageBusName("vkvm")
    ENUM_UIC_DC_SESSION_VKVM,
    @MessageBusName("vkvmExtend")
    ENUM_UIC_DC_SESSION_VKVM_EXTEND,
    @MessageBusName("accessible_http")
    ENUM_UIC_DC_SESSION_ACCESSIBLE_HTTP,
    @MessageBusName("accessible_https")
    ENUM_UIC_DC_SESSION_ACCESSIBLE_HTTPS
}
