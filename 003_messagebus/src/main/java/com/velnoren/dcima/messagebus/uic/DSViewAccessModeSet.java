/*
 * Declares the message-bus method UI.DSV.DSViewAccessModeSet: the request sends the mode to apply,
 * and the Response returns a result code plus an optional error and errorReason pair for that one
 * field.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

@MessageBusName(DSViewAccessModeSet.MB_METHOD_NAME)
public class DSViewAccessModeSet extends MessageMetaData
{
    public static final String MB_METHOD_NAME = "UI.DSV.DSViewAccessModeSet";

    public static class Response extends MBGeneralResponse
    {
        @MessageBusName("result")
        public ENUM_UIC_RESULT 		result;

        @MessageBusName("dsviewAccessMode.error")
        @MessageBusOptional()
        public ENUM_UIC_ERROR_REASON dsviewAccessMode_error;

        @MessageBusName("dsviewAccessMode.errorReason")
        @MessageBusOptional()
        public MBStringID dsviewAccessMode_errorReason;
    }

    /**
     * Uses the set enum, which holds only enable and disable, so a request cannot carry the error
     * value that the get enum can report.
     */
    @MessageBusName("dsviewAccessMode")
    public ENUM_UIC_DSV_ACCESS_MODE_SET dsviewAccessMode;
}
