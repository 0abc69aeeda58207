/*
 * Modifies a discovery range. The request gives the range ID, name, interval, start and end IP
 * addresses, start mode and a list of class ids. The Response returns a result plus an optional
 * error code and reason for each of those seven request fields. Unlike MGR_ClearPET, the result
 * type here is ENUM_UIC_RESULT rather than ENUM_SPM_RESULT_CODE.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBInetAddress;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;

import java.util.ArrayList;
import java.util.List;

@MessageBusName("SP.MGR.Discovery.Range.Modify")
public class MGR_DiscoveryRangeModify extends MessageMetaData {

    /**
     * Each error pair is named after a request field's bus name plus .error or .errorReason, so a
     * new request field needs a matching pair here to report errors against it.
     */
    public static class Response extends MBGeneralResponse {
        @MessageBusName("result")
        public ENUM_UIC_RESULT result;
        @MessageBusName("ID.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON ID_error;
        @MessageBusName("ID.errorReason")
        @MessageBusOptional
        public MBStringID ID_errorReason;
        @MessageBusName("name.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON name_error;
        @MessageBusName("name.errorReason")
        @MessageBusOptional
        public MBStringID name_errorReason;
        @MessageBusName("interval.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON interval_error;
        @MessageBusName("interval.errorReason")
        @MessageBusOptional
        public MBStringID interval_errorReason;
        @MessageBusName("startIP.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON startIP_error;
        @MessageBusName("startIP.errorReason")
        @MessageBusOptional
        public MBStringID startIP_errorReason;
        @MessageBusName("endIP.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON endIP_error;
        @MessageBusName("endIP.errorReason")
        @MessageBusOptional
        public MBStringID endIP_errorReason;
        @MessageBusName("startMode.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON startMode_error;
        @MessageBusName("startMode.errorReason")
        @MessageBusOptional
        public MBStringID startMode_errorReason;
        /**
         * The class_id error fields are lists, matching the list-valued class_id request field,
         * whereas the other errors are single values.
         */
        @MessageBusName("class_id.error")
        @MessageBusOptional
        public List<ENUM_UIC_ERROR_REASON> class_id_error;
        @MessageBusName("class_id.errorReason")
        @MessageBusOptional
        public List<MBStringID> class_id_errorReason;
    }

    /**
     * The bus name is upper-case ID, and the error pair above uses the same casing.
     */
    @MessageBusName("ID")
    public Integer ID;
    @MessageBusName("name")
    public String name;
    @MessageBusName("interval")
    public Integer interval;
    /**
     * startIP and endIP are typed MBInetAddress instead of String, so their wire form is set by
     * that class.
     */
    @MessageBusName("startIP")
    public MBInetAddress startIP;
    @MessageBusName("endIP")
    public MBInetAddress endIP;
    /**
     * Uses ENUM_SPM_DISCOVERY_START_MODE for its values.
     */
    @MessageBusName("startMode")
    public ENUM_SPM_DISCOVERY_START_MODE startMode;
    /**
     * Starts as an empty ArrayList, so ids can be added without creating the list first.
     */
    @MessageBusName("class_id")
    public List<Integer> class_id = new ArrayList<Integer>();

    public MGR_DiscoveryRangeModify() {
        super();
    }
}
