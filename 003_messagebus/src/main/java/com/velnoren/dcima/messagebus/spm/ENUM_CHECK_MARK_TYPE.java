package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Check mark shown beside a firmware file of the repository.
 */
public enum ENUM_CHECK_MARK_TYPE {
    /**
     * Any other text, such as "Checked", fails to decode.
     */
    @MessageBusName("none")
    CHECK_MARK_NONE,
    @MessageBusName("checked")
    CHECK_MARK_CHECKED
}
