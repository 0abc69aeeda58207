/*
 * Message types for the SPM request "SP.MGR.Get.Sel.Records". The request names one SP by spId.
 * The nested Response carries the log as four lists plus a result code, which the codec fills from
 * the reply according to each field's type.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the system event log of one SP; the response lists are parallel, one index per record.
 */
@MessageBusName("SP.MGR.Get.Sel.Records")
public class MGR_GetSelRecords extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("recordID")
        public List<Integer> recordID = new ArrayList<Integer>();
        @MessageBusName("sensorName")
        public List<String> sensorName = new ArrayList<String>();
        @MessageBusName("description")
        public List<String> description = new ArrayList<String>();
        @MessageBusName("timestamp")
        public List<Date> timestamp = new ArrayList<Date>();
        /**
         * This field has no default, unlike the lists, which start empty. Its SPM enum reads wire
         * names such as "ConnectionFail" as SPM_RESULT_CONNECT_FAIL.
         */
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
    }

    @MessageBusName("spId")
    public String spId;

    public MGR_GetSelRecords() {
        super();
    }
}
