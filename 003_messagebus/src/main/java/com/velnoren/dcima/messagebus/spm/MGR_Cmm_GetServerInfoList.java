/*
 * Request carrying a single spId, with a Response that describes a server. The Response gives
 * single values for role, UMG port, IP, MAC, server name, serial number and ping status, followed
 * by lists for location, module type, BMC MAC, DHCP for BMC, BMC IP, serial, model name and two
 * LOM MACs. It ends with an SPM result code and an optional error pair tied to spId.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBMACAddress;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;

import java.util.ArrayList;
import java.util.List;

@MessageBusName("SP.MGR.Cmm.Get.ServerInfoList")
public class MGR_Cmm_GetServerInfoList extends MessageMetaData {
    /**
     * The seven scalar fields before the lists are marked optional, while the list fields are not
     * and start as empty ArrayLists.
     */
    public static class Response extends MBGeneralResponse {
        @MessageBusName("role")
        @MessageBusOptional
        public String role;
        @MessageBusName("umgPort")
        @MessageBusOptional
        public String umgPort;
        @MessageBusName("ip")
        @MessageBusOptional
        public String ip;
        @MessageBusName("mac")
        @MessageBusOptional
        public MBMACAddress mac;
        @MessageBusName("serverName")
        @MessageBusOptional
        public String serverName;
        @MessageBusName("serialNumber")
        @MessageBusOptional
        public String serialNumber;
        @MessageBusName("pingStatus")
        @MessageBusOptional
        public String pingStatus;
        @MessageBusName("location")
        public List<String> location = new ArrayList<String>();
        @MessageBusName("moduleType")
        public List<Integer> moduleType = new ArrayList<Integer>();
        /**
         * bmcMac holds MBMACAddress values like mac, whereas lomMac1 and lomMac2 hold plain
         * strings, so addresses from these fields arrive in different types.
         */
        @MessageBusName("bmcMac")
        public List<MBMACAddress> bmcMac = new ArrayList<MBMACAddress>();
        /**
         * An integer list, not Boolean, so values pass through exactly as sent.
         */
        @MessageBusName("dhcpForBMC")
        public List<Integer> dhcpForBMC = new ArrayList<Integer>();
        @MessageBusName("bmcIp")
        public List<String> bmcIp = new ArrayList<String>();
        @MessageBusName("serialNum")
        public List<String> serialNum = new ArrayList<String>();
        @MessageBusName("modelName")
        public List<String> modelName = new ArrayList<String>();
        @MessageBusName("lomMac1")
        public List<String> lomMac1 = new ArrayList<String>();
        @MessageBusName("lomMac2")
        public List<String> lomMac2 = new ArrayList<String>();

        /**
         * Unlike the optional fields above, result is not marked optional.
         */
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
     * The target whose server info is requested, sent as a string.
     */
    @MessageBusName("spId")
    public String spId;

    public MGR_Cmm_GetServerInfoList() {
        super();
    }
}
