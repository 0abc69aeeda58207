package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware support of the listed SPs; the response lists are parallel to the spId list of the
 * request.
 */
@MessageBusName("SP.MGR.GetTargetVersionList")
public class MGR_GetTargetVersionList extends MessageMetaData {

    /**
     * Carries no result key, unlike the other SP.MGR responses here, so only the lists come back.
     */
    public static class Response extends MBGeneralResponse {
        @MessageBusName("versionIsSupported")
        public List<Boolean> versionIsSupported = new ArrayList<Boolean>();
        @MessageBusName("supportedVersion")
        public List<String> supportedVersion = new ArrayList<String>();
        @MessageBusName("spProfileId")
        public List<Integer> spProfileId = new ArrayList<Integer>();
    }

    /**
     * Same meaning as useCache of MGR_GetPowerInfo2; left null it is sent as "useCache":null.
     */
    @MessageBusName("useCache")
    public Integer useCache;
    /**
     * Starts empty so the ids can be added one by one.
     */
    @MessageBusName("spId")
    public List<String> spId = new ArrayList<String>();

    public MGR_GetTargetVersionList() {
        super();
    }
}
