/*
 * Firmware file validation outcomes, each carried on the bus as the digit string in its
 * annotation, running from "0" to "6" in declaration order, so reordering constants leaves the
 * wire values unchanged.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_FIRMWARE_FILE_VALIDATION {
    @MessageBusName("0")
    FW_FILE_NAME_NOT_EXPECTED,
    @MessageBusName("1")
    FW_SUPPORTED_VERSION,
    @MessageBusName("2")
    FW_NOT_SUPPORTED_VERSION,
    @MessageBusName("3")
    FW_MOST_CURRENT_VERSION_FOUND,
    @MessageBusName("4")
    FW_METADATA_NOT_FOUND,
    @MessageBusName("5")
    FW_PROFILE_UNKNOWN,
    @MessageBusName("6")
    FW_VERSION_INCORECT;
}
