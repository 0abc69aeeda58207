package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.sc.ENUM_SC_POWER_STATUS;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the power data of one SP: the properties it reports, and the power readings in watts as
 * lists, oldest first.
 */
@MessageBusName(SP_GetPowerData.MB_METHOD_NAME)
public class SP_GetPowerData extends MessageMetaData
{
    public static final String MB_METHOD_NAME = "UI.SP.GetPowerData";

    public static class Response extends MBGeneralResponse
    {
        /**
         * Exception until a reply fills it, so a response that no reply filled reads as failed.
         */
        @MessageBusName("result")
        public ENUM_UIC_RESULT result = ENUM_UIC_RESULT.ENUM_UIC_EXCEPTION;

        /**
         * The properties this SP reports; each has its value in the fields below.
         */
        @MessageBusName("propertyName")
        public List<ENUM_UIC_SP_POWER_PROPERTY_NAMES> propertyName = new ArrayList<ENUM_UIC_SP_POWER_PROPERTY_NAMES>();
        /**
         * Typed by the sc package's ENUM_SC_POWER_STATUS, so that enum's wire names apply here,
         * not the UIC ones.
         */
        @MessageBusName("status")
        public ENUM_SC_POWER_STATUS status;
        /**
         * Boolean objects: a key the reply omits leaves null, so compare with Boolean.TRUE.equals
         * instead of unboxing.
         */
        @MessageBusName("powerSaveModeEnabledValid")
        public Boolean powerSaveModeEnabledValid;
        @MessageBusName("powerSaveModeEnabled")
        public Boolean powerSaveModeEnabled;
        @MessageBusName("powerSaveModeValid")
        public Boolean powerSaveModeValid;
        @MessageBusName("powerSaveMode")
        public String powerSaveMode;

        /**
         * Start empty, so no readings gives size 0; oldest first means the last element is newest:
         * in [300, 320, 310], 310 is the latest.
         */
        @MessageBusName("currentPower")
        public List<Integer> currentPower = new ArrayList<Integer>();
        @MessageBusName("allocatedPower")
        public List<Integer> allocatedPower = new ArrayList<Integer>();
        @MessageBusName("minPowerCapacity")
        public List<Integer> minPowerCapacity = new ArrayList<Integer>();
        @MessageBusName("maxPowerCapacity")
        public List<Integer> maxPowerCapacity = new ArrayList<Integer>();
    }

    @MessageBusName("targetId")
    public String targetId;
    /**
     * 1 takes the appliance's cached reading instead of a fresh poll.
     */
    @MessageBusName("useCache")
    public Integer useCache;
}
