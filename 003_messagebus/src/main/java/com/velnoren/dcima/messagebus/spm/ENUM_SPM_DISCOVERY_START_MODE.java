package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * When a discovery range is run.
 */
public enum ENUM_SPM_DISCOVERY_START_MODE {
    /**
     * Only these two texts decode; any other start mode raises MBException.
     */
    @MessageBusName("manual")
    SPM_DISCOVERY_START_MANUAL,
    @MessageBusName("auto")
    SPM_DISCOVERY_START_AUTO
}
