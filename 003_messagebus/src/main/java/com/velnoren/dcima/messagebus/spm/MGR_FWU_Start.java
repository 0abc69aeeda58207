package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Starts a firmware upgrade of the listed devices with one repository file, now or at time.
 */
@MessageBusName("SP.MGR.FWU.Start")
public class MGR_FWU_Start extends MessageMetaData {

    /**
     * Has no fields, so any JSON object decodes into it.
     */
    public static class Response extends MBGeneralResponse {
    }

    /**
     * Device ids as strings; starts empty so they can be added one by one.
     */
    @MessageBusName("spId")
    public List<String> spId = new ArrayList<String>();
    /**
     * Repository file as relativePath/filename.
     */
    @MessageBusName("firmwareFilename")
    public String firmwareFilename;
    /**
     * These three flags are not optional: a null is sent as JSON null, not left out.
     */
    @MessageBusName("forceUpdate")
    public Boolean forceUpdate;
    @MessageBusName("preserveConfiguration")
    public Boolean preserveConfiguration;
    @MessageBusName("resetSp")
    public Boolean resetSp;
    /**
     * Left out to start at once.
     */
    @MessageBusName("time")
    @MessageBusOptional
    public Date time;

    public MGR_FWU_Start() {
        super();
    }
}
