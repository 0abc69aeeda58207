/*
 * Request class for one SP's BMC details: the codec sends spId under the method name and fills the
 * nested Response from the reply. Each Response field except result is optional, so a key absent
 * from the reply leaves that string null, while a reply without result fails to decode.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

/**
 * Reads the BMC information of one SP; a field the BMC does not report is left out.
 */
@MessageBusName("SP.MGR.Get.Bmc.Info")
public class MGR_GetBmcInfo extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("deviceRevision")
        @MessageBusOptional
        public String deviceRevision;
        @MessageBusName("firmwareVersion")
        @MessageBusOptional
        public String firmwareVersion;
        @MessageBusName("ipmiVersion")
        @MessageBusOptional
        public String ipmiVersion;
        @MessageBusName("manufacuturerID")
        @MessageBusOptional
        public String manufacuturerID;
        @MessageBusName("productID")
        @MessageBusOptional
        public String productID;
        @MessageBusName("status")
        @MessageBusOptional
        public String status;
        @MessageBusName("sDRVersion")
        @MessageBusOptional
        public String sDRVersion;
        @MessageBusName("deviceGUID")
        @MessageBusOptional
        public String deviceGUID;
        @MessageBusName("systemGUID")
        @MessageBusOptional
        public String systemGUID;
        /**
         * Matched against the wire names of ENUM_SPM_RESULT_CODE; an unknown name is an
         * MBException.
         */
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
    }

    /**
     * Not optional, so a null spId is still sent, as JSON null.
     */
    @MessageBusName("spId")
    public String spId;

    public MGR_GetBmcInfo() {
        super();
    }
}
