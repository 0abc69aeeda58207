package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * State of a command run on a target.
 */
public enum ENUM_CMD_RUN_STATE {
    /**
     * Decoding matches these texts exactly; any other run state raises MBException.
     */
    @MessageBusName("idle")
    CMD_RUN_STATE_IDLE,
    @MessageBusName("running")
    CMD_RUN_STATE_RUNNING,
    @MessageBusName("done")
    CMD_RUN_STATE_DONE,
    @MessageBusName("failed")
    CMD_RUN_STATE_FAILED
}
