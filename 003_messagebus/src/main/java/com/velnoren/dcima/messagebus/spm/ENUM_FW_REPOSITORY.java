/*
 * Each constant is sent and read as its @MessageBusName text, so FW_REPOSITORY_ALL travels as
 * "all".
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Which firmware repository a listing covers.
 */
public enum ENUM_FW_REPOSITORY {
    @MessageBusName("local")
    FW_REPOSITORY_LOCAL,
    @MessageBusName("remote")
    FW_REPOSITORY_REMOTE,
    @MessageBusName("all")
    FW_REPOSITORY_ALL
}
