/*
 * Requests an export of SEL records for the target spId, with an optional targetFile. The Response
 * returns an optional filename and a UIC result, plus an optional error code and reason for each
 * of the two request fields.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;

@MessageBusName("SP.MGR.Export.Sel.Records")
public class MGR_ExportSelRecords extends MessageMetaData {
    public static class Response extends MBGeneralResponse {
        /**
         * The reply's filename is a separate optional field and is not an echo of the request's
         * targetFile field.
         */
        @MessageBusName("filename")
        @MessageBusOptional
        public String filename;
        @MessageBusName("result")
        public ENUM_UIC_RESULT result;
        @MessageBusName("spId.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON spId_error;
        @MessageBusName("spId.errorReason")
        @MessageBusOptional
        public MBStringID spId_errorReason;
        /**
         * The error pair for targetFile follows the request field's bus name plus .error and
         * .errorReason.
         */
        @MessageBusName("targetFile.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON targetFile_error;
        @MessageBusName("targetFile.errorReason")
        @MessageBusOptional
        public MBStringID targetFile_errorReason;

    }

    @MessageBusName("spId")
    public String spId;
    /**
     * Marked optional, so a request may leave it unset.
     */
    @MessageBusName("targetFile")
    @MessageBusOptional
    public String targetFile;

    public MGR_ExportSelRecords() {
        super();
    }
}
