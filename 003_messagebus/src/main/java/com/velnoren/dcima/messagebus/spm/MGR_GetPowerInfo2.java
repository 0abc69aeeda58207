package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

/**
 * Version 2 of the power reading of one SP, in watts, with the average added.
 */
@MessageBusName("SP.MGR.Get.Power.Info.2")
public class MGR_GetPowerInfo2 extends MessageMetaData {

    /**
     * Integer rather than int, so a reading the reply does not fill stays null; check before
     * unboxing it into arithmetic.
     */
    public static class Response extends MBGeneralResponse {
        @MessageBusName("currentPower")
        public Integer currentPower;
        @MessageBusName("allocatedPower")
        public Integer allocatedPower;
        @MessageBusName("minPowerCapacity")
        public Integer minPowerCapacity;
        @MessageBusName("maxPowerCapacity")
        public Integer maxPowerCapacity;
        @MessageBusName("avgPowerCapacity")
        public Integer avgPowerCapacity;
        /**
         * Exception until a reply fills it, so a response that no reply filled reads as failed.
         */
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result = ENUM_SPM_RESULT_CODE.SPM_RESULT_EXCEPTION;
    }

    @MessageBusName("spId")
    public String spId;
    /**
     * 1 takes the appliance's cached reading instead of a fresh poll.
     */
    @MessageBusName("useCache")
    public Integer useCache;

    public MGR_GetPowerInfo2() {
        super();
    }
}
