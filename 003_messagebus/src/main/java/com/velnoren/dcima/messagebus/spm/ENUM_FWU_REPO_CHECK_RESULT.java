package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Outcome of checking the remote firmware repository.
 */
public enum ENUM_FWU_REPO_CHECK_RESULT {
    /**
     * Only the wire name notChecked travels, never the constant name.
     */
    @MessageBusName("notChecked")
    FWU_REPO_CHECK_NOT_DONE,
    @MessageBusName("success")
    FWU_REPO_CHECK_SUCCESS,
    @MessageBusName("failed")
    FWU_REPO_CHECK_FAILED
}
