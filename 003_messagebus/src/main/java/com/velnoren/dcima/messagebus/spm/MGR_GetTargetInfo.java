/*
 * Message types for "SP.MGR.Get.Target.Info". The request carries one spId, and the nested
 * Response returns the connection details. Every Response field except result is marked
 * @MessageBusOptional.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBMACAddress;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

/**
 * Reads how the appliance reaches one SP: address, port, profile, cipher suite and firmware
 * version.
 */
@MessageBusName("SP.MGR.Get.Target.Info")
public class MGR_GetTargetInfo extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("ip")
        @MessageBusOptional
        public String ip;
        /**
         * The reply's text is parsed into an MBMACAddress; in the codec test, "00-1a-2b-3c-4d-5e"
         * prints as "00:1A:2B:3C:4D:5E".
         */
        @MessageBusName("mac")
        @MessageBusOptional
        public MBMACAddress mac;
        /**
         * This is an Integer rather than an int so that the field can hold null; the same holds
         * for cipher.
         */
        @MessageBusName("onboardPort")
        @MessageBusOptional
        public Integer onboardPort;
        @MessageBusName("spProfile")
        @MessageBusOptional
        public String spProfile;
        @MessageBusName("cipher")
        @MessageBusOptional
        public Integer cipher;
        @MessageBusName("version")
        @MessageBusOptional
        public String version;
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
    }

    @MessageBusName("spId")
    public String spId;

    public MGR_GetTargetInfo() {
        super();
    }
}
