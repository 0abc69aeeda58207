/*
 * Reads the OVP parameters of one target named by spId: the request holds only spId, and the
 * nested Response returns the current state, rectifier and battery capacities, the assist power
 * limits, the switching thresholds, the peak-assist mode, the AC-lost policy with its power limit,
 * an enabled flag and an SPM result code. Of all the response fields, only the two spId error
 * fields are marked optional.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;

@MessageBusName("SCC.Get.OVP.Parameter")
public class Get_OVP_Parameter extends MessageMetaData {
    public static class Response extends MBGeneralResponse {
        @MessageBusName("ovpState")
        public ENUM_OVP_STATE ovpState;
        @MessageBusName("rectPowerCapacity")
        public Integer rectPowerCapacity;
        @MessageBusName("battPowerCapacity")
        public Integer battPowerCapacity;
        @MessageBusName("fullAssistPowerLimit")
        public Integer fullAssistPowerLimit;
        @MessageBusName("lightAssistPowerLimit")
        public Integer lightAssistPowerLimit;
        @MessageBusName("noAssistPowerLimit")
        public Integer noAssistPowerLimit;
        @MessageBusName("defaultPowerLimit")
        public Integer defaultPowerLimit;
        /**
         * Thresholds come in direction pairs, full-to-light with light-to-full and light-to-no
         * with no-to-light, so each transition carries its own value.
         */
        @MessageBusName("fullToLightAssistThreshold")
        public Integer fullToLightAssistThreshold;
        @MessageBusName("lightToFullAssistThreshold")
        public Integer lightToFullAssistThreshold;
        @MessageBusName("lightToNoAssistThreshold")
        public Integer lightToNoAssistThreshold;
        @MessageBusName("noToLightAssistThreshold")
        public Integer noToLightAssistThreshold;
        /**
         * batteryLostThreshold is a separate integer and is not part of the direction pairs.
         */
        @MessageBusName("batteryLostThreshold")
        public Integer batteryLostThreshold;
        /**
         * Carried as alwaysFull, alwaysLight or dependOnSOC, the strings from
         * ENUM_SCC_PEAK_ASSIST_CONTROL.
         */
        @MessageBusName("peakAssistControl")
        public ENUM_SCC_PEAK_ASSIST_CONTROL peakAssistControl;
        /**
         * Carried as shutdown or capPower; acLostPowerLimit follows as its own integer.
         */
        @MessageBusName("acLostPolicy")
        public ENUM_AC_LOST_POLICY acLostPolicy;
        @MessageBusName("acLostPowerLimit")
        public Integer acLostPowerLimit;
        @MessageBusName("enabled")
        public Boolean enabled;

        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;

        /**
         * Error code and reason for the request field spId, named by adding .error and
         * .errorReason to that field's bus name.
         */
        @MessageBusName("spId.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON spId_error;
        @MessageBusName("spId.errorReason")
        @MessageBusOptional
        public MBStringID spId_errorReason;

    }

    /**
     * Target identifier, sent as a string.
     */
    @MessageBusName("spId")
    public String spId;

    public Get_OVP_Parameter() {
        super();
    }
}
