package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Why a request field was rejected; carried in the optional "<field>.error" of a response.
 */
public enum ENUM_UIC_ERROR_REASON {
    /**
     * Replies are matched on this annotation text, not the constant name, so "required" must stay
     * as written.
     */
    @MessageBusName("required")
    ENUM_UIC_ERROR_REASON_REQUIRED,
    @MessageBusName("invalid")
    ENUM_UIC_ERROR_REASON_INVALID,
    @MessageBusName("outOfRange")
    ENUM_UIC_ERROR_REASON_OUT_OF_RANGE
}
