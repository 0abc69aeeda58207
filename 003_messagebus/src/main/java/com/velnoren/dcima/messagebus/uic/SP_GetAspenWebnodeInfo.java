package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

/**
 * Reads the appliance's node record of one SP, of which the plug-in shows the alias.
 */
@MessageBusName(SP_GetAspenWebnodeInfo.MB_METHOD_NAME)
public class SP_GetAspenWebnodeInfo extends MessageMetaData
{
    /**
     * The class annotation reads this constant, so the bus method name is changed here alone.
     */
    public static final String MB_METHOD_NAME = "UI.SP.GetAspenWebnodeInfo";

    public static class Response extends MBGeneralResponse
    {
        @MessageBusName("alias")
        public String alias;
    }

    @MessageBusName("targetId")
    public String targetId;
}
