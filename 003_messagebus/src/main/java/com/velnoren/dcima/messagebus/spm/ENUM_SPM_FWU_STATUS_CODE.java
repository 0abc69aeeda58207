package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * State of a firmware upgrade on a device; the constant name is the suffix of the status label's
 * resource key.
 */
public enum ENUM_SPM_FWU_STATUS_CODE {
    /**
     * Renaming a constant changes the label key; renaming a wire name changes what decodes. Both
     * statusCode and lastStatus use these values.
     */
    @MessageBusName("idle")
    SPM_FWU_STATUS_IDLE,
    @MessageBusName("scheduled")
    SPM_FWU_STATUS_SCHEDULED,
    @MessageBusName("inProgress")
    SPM_FWU_STATUS_IN_PROGRESS,
    @MessageBusName("success")
    SPM_FWU_STATUS_SUCCESS,
    @MessageBusName("failed")
    SPM_FWU_STATUS_FAILED,
    @MessageBusName("cancelled")
    SPM_FWU_STATUS_CANCELLED
}
