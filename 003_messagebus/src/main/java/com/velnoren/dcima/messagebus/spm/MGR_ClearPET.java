/*
 * Asks for the PET of the target given by spId to be cleared; the Response carries only an SPM
 * result code and an optional error code and reason tied to spId.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;

@MessageBusName("SP.MGR.Clear.PET")
public class MGR_ClearPET extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
        @MessageBusName("spId.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON spId_error;
        @MessageBusName("spId.errorReason")
        @MessageBusOptional
        public MBStringID spId_errorReason;

    }

    /**
     * The only request field; it identifies the target as a string.
     */
    @MessageBusName("spId")
    public String spId;

    public MGR_ClearPET() {
        super();
    }
}
