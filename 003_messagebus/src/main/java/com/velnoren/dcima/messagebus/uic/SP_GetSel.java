/*
 * UI-side message types for "UI.SP.GetSel". The request names one SP by targetId, and the nested
 * Response returns the log lists with a UI result code. The fields mirror MGR_GetSelRecords but
 * use the UI key and the UI enum.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the system event log of one SP; the response lists are parallel, one index per record.
 */
@MessageBusName(SP_GetSel.MB_METHOD_NAME)
public class SP_GetSel extends MessageMetaData
{
    /**
     * This constant also serves as the class annotation, so the codec's methodOf returns this
     * string.
     */
    public static final String MB_METHOD_NAME = "UI.SP.GetSel";

    public static class Response extends MBGeneralResponse
    {
        /**
         * This field has no default, unlike the ENUM_UIC_EXCEPTION default in SP_GetPowerData.
         */
        @MessageBusName("result")
        public ENUM_UIC_RESULT result;

        @MessageBusName("recordID")
        public List<Integer> recordID = new ArrayList<Integer>();
        @MessageBusName("sensorName")
        public List<String> sensorName = new ArrayList<String>();
        @MessageBusName("description")
        public List<String> description = new ArrayList<String>();
        @MessageBusName("timestamp")
        public List<Date> timestamp = new ArrayList<Date>();
    }

    @MessageBusName("targetId")
    public String targetId;
}
