/*
 * Declares the message-bus method UI.DSV.DSViewAccessModeGet, which has no request fields and
 * replies with a result code and the current mode as an ENUM_UIC_DSV_ACCESS_MODE_GET value;
 * neither reply field is marked optional.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

@MessageBusName(DSViewAccessModeGet.MB_METHOD_NAME)
public class DSViewAccessModeGet extends MessageMetaData
{
    public static final String MB_METHOD_NAME = "UI.DSV.DSViewAccessModeGet";

    public static class Response extends MBGeneralResponse
    {
        @MessageBusName("result")
        public ENUM_UIC_RESULT 		result;

        @MessageBusName("dsviewAccessMode")
        public ENUM_UIC_DSV_ACCESS_MODE_GET dsviewAccessMode;
    }
}
