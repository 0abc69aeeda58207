/*
 * Declares the message-bus method UI.PDU.ChkFirmwareUpgradeStatus: the request may name a port,
 * and the Response gives a result code with optional error fields.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

@MessageBusName(PDU_ChkFirmwareUpgradeStatus.MB_METHOD_NAME)
public class PDU_ChkFirmwareUpgradeStatus extends MessageMetaData
{
    public static class Response extends MBGeneralResponse
    {
        @MessageBusName("result")
        public ENUM_UIC_RESULT 		result;

        /**
         * This general MBStringID error is tied to no field and is separate from the port.error
         * and port.errorReason pair, which refers to the port request field.
         */
        @MessageBusOptional
        @MessageBusName("error")
        public MBStringID error;

        @MessageBusName("port.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON port_error;

        @MessageBusName("port.errorReason")
        @MessageBusOptional
        public MBStringID port_errorReason;
    }

    public static final String MB_METHOD_NAME = "UI.PDU.ChkFirmwareUpgradeStatus";

    /**
     * Boxed Integer and marked optional, so a request may leave port null.
     */
    @MessageBusName("port")
    @MessageBusOptional
    public Integer port;
}
