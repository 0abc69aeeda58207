package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware upgrade state of the devices the filter selects; the response lists are parallel, one
 * index per device.
 */
@MessageBusName("SP.MGR.FWU.Status")
public class MGR_FWU_Status extends MessageMetaData {

    /**
     * decode checks no lengths, so readers take entry i of every list as one device.
     */
    public static class Response extends MBGeneralResponse {
        /**
         * Integer ids here, while MGR_FWU_Start takes its ids as strings.
         */
        @MessageBusName("deviceId")
        public List<Integer> deviceId = new ArrayList<Integer>();
        @MessageBusName("alias")
        public List<String> alias = new ArrayList<String>();
        @MessageBusName("ip")
        public List<String> ip = new ArrayList<String>();
        @MessageBusName("modelType")
        public List<String> modelType = new ArrayList<String>();
        @MessageBusName("version")
        public List<String> version = new ArrayList<String>();
        @MessageBusName("statusCode")
        public List<ENUM_SPM_FWU_STATUS_CODE> statusCode = new ArrayList<ENUM_SPM_FWU_STATUS_CODE>();
        @MessageBusName("lastStatus")
        public List<ENUM_SPM_FWU_STATUS_CODE> lastStatus = new ArrayList<ENUM_SPM_FWU_STATUS_CODE>();
    }

    @MessageBusName("filter")
    public ENUM_SPM_WEBNODEFILTER filter;
    /**
     * With the Profile_Id filter, the profile id; secondaryFilter then holds a firmware version,
     * or "" for any.
     */
    @MessageBusName("parentId")
    public String parentId;
    /**
     * Required on the wire: with no filter value it must still be sent, for example as "".
     */
    @MessageBusName("secondaryFilter")
    public String secondaryFilter;

    public MGR_FWU_Status() {
        super();
    }
}
