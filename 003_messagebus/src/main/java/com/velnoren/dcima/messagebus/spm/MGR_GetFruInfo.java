/*
 * Request class for one SP's FRU inventory: spId is the only request key, and decode fills the
 * nested Response. Each inventory field is optional text, so whatever the reply omits stays null
 * and must be checked before use; only result is required.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

/**
 * Reads the FRU inventory of one SP; a field the FRU does not hold is left out.
 */
@MessageBusName("SP.MGR.Get.Fru.Info")
public class MGR_GetFruInfo extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("chassisTypeDesc")
        @MessageBusOptional
        public String chassisTypeDesc;
        @MessageBusName("chassisPartNumber")
        @MessageBusOptional
        public String chassisPartNumber;
        @MessageBusName("chassisSerialNumber")
        @MessageBusOptional
        public String chassisSerialNumber;
        @MessageBusName("boardLanguageDesc")
        @MessageBusOptional
        public String boardLanguageDesc;
        /**
         * Kept as the reply's raw text; because the field is a String, the codec does not turn it
         * into a Date.
         */
        @MessageBusName("boardMfgDateTime")
        @MessageBusOptional
        public String boardMfgDateTime;
        @MessageBusName("boardProductName")
        @MessageBusOptional
        public String boardProductName;
        @MessageBusName("boardSerialNumber")
        @MessageBusOptional
        public String boardSerialNumber;
        @MessageBusName("boardPartNumber")
        @MessageBusOptional
        public String boardPartNumber;
        /**
         * These FileID values are plain strings; a number in the reply is stored as its text, e.g.
         * 3 becomes "3".
         */
        @MessageBusName("boardFRUFileID")
        @MessageBusOptional
        public String boardFRUFileID;
        @MessageBusName("productLanguageDesc")
        @MessageBusOptional
        public String productLanguageDesc;
        @MessageBusName("productManufactureName")
        @MessageBusOptional
        public String productManufactureName;
        @MessageBusName("productName")
        @MessageBusOptional
        public String productName;
        @MessageBusName("productPartModelNumber")
        @MessageBusOptional
        public String productPartModelNumber;
        @MessageBusName("productVersion")
        @MessageBusOptional
        public String productVersion;
        @MessageBusName("productSerialNumber")
        @MessageBusOptional
        public String productSerialNumber;
        @MessageBusName("productAssetTag")
        @MessageBusOptional
        public String productAssetTag;
        @MessageBusName("productFRUFileID")
        @MessageBusOptional
        public String productFRUFileID;
        /**
         * Required: a reply lacking result makes decode throw, while a JSON null sets it to null.
         */
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
    }

    /**
     * Not optional, so a null spId is still written, as JSON null.
     */
    @MessageBusName("spId")
    public String spId;

    public MGR_GetFruInfo() {
        super();
    }
}
