/*
 * Request with no fields of its own that lists the default user entries; the Response returns each
 * column, id, userid, password and description, as its own list, plus an SPM result code.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.util.ArrayList;
import java.util.List;

@MessageBusName("SPM.List.Default.Users.CredentialSafe")
public class ListDefaultUsers_CredentialSafe extends MessageMetaData {

    /**
     * The lists start as empty ArrayLists when a Response is constructed, so a freshly built
     * Response yields empty lists rather than null.
     */
    public static class Response extends MBGeneralResponse {
        @MessageBusName("id")
        public List<Integer> id = new ArrayList<Integer>();
        @MessageBusName("userid")
        public List<String> userid = new ArrayList<String>();
        @MessageBusName("password")
        public List<String> password = new ArrayList<String>();
        @MessageBusName("description")
        public List<String> description = new ArrayList<String>();
        @MessageBusName("result")
        public ENUM_SPM_RESULT_CODE result;
    }


    public ListDefaultUsers_CredentialSafe() {
        super();
    }
}
