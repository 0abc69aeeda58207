/*
 * Message types for "SP.MGR.Get.Profile.Properties". The request holds one filter value, and the
 * nested Response returns profile ids and display names together with an SPM result code.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The SP profiles the appliance knows; the response lists are parallel, one index per profile.
 */
@MessageBusName("SP.MGR.Get.Profile.Properties")
public class MGR_Get_Profile_Properties extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("spProfileId")
        public List<Integer> spProfileId = new ArrayList<Integer>();
        @MessageBusName("spProfileDisplayName")
        public List<String> spProfileDisplayName = new ArrayList<String>();
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
    }

    /**
     * This stays null unless set, and the codec still writes a null field, as the test shows for
     * spId.
     */
    @MessageBusName("filter")
    public ENUM_SPM_WEBNODEFILTER filter;

    public MGR_Get_Profile_Properties() {
        super();
    }
}
