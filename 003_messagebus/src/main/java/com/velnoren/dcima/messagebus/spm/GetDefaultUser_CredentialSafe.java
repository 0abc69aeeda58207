/*
 * Request and reply for the bus message named in the class annotation: the request carries a
 * single id, and the nested Response returns that entry's id, userid, password, an optional
 * description and an SPM result code. Errors tied to the requested id come back in the optional
 * id.error and id.errorReason fields.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;

@MessageBusName("SPM.Get.Default.User.CredentialSafe")
public class GetDefaultUser_CredentialSafe extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        @MessageBusName("id")
        public Integer id;
        @MessageBusName("userid")
        public String userid;
        @MessageBusName("password")
        public String password;
        @MessageBusName("description")
        @MessageBusOptional
        public String description;
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
        /**
         * The error pair takes its names from the request field id plus .error and .errorReason;
         * both are marked optional, so a reply may omit them.
         */
        @MessageBusName("id.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON id_error;
        @MessageBusName("id.errorReason")
        @MessageBusOptional
        public MBStringID id_errorReason;
    }
    /**
     * Key of the entry to fetch, sent under the bus name id.
     */
    @MessageBusName("id")
    public Integer id;

    public GetDefaultUser_CredentialSafe() {
        super();
    }
}
