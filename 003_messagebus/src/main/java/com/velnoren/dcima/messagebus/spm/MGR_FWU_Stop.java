package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the pending or running firmware upgrade of the listed devices.
 */
@MessageBusName("SP.MGR.FWU.Stop")
public class MGR_FWU_Stop extends MessageMetaData {

    /**
     * Has no fields; any JSON object decodes into it.
     */
    public static class Response extends MBGeneralResponse {
    }

    /**
     * Starts empty so the ids can be added one by one.
     */
    @MessageBusName("deviceId")
    public List<Integer> deviceId = new ArrayList<Integer>();

    public MGR_FWU_Stop() {
        super();
    }
}
