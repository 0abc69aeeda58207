/*
 * Request with no fields that asks for target user info. The Response returns one list per
 * attribute: spId, alias, profile, username, privilege, allowChanged flag, description and run
 * state, ending with a UIC result.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;

import java.util.ArrayList;
import java.util.List;

@MessageBusName("SP.MGR.GetTargetUserInfoList")
public class MGR_GetTargetUserInfoList extends MessageMetaData {

    public static class Response extends MBGeneralResponse {
        /**
         * Here spId is a list of Integer, while the request messages in this package send spId as
         * a single String.
         */
        @MessageBusName("spId")
        public List<Integer> spId = new ArrayList<Integer>();
        @MessageBusName("alias")
        public List<String> alias = new ArrayList<String>();
        @MessageBusName("spProfile")
        public List<String> spProfile = new ArrayList<String>();
        @MessageBusName("username")
        public List<String> username = new ArrayList<String>();
        /**
         * privilege is carried as a raw integer with no enum.
         */
        @MessageBusName("privilege")
        public List<Integer> privilege = new ArrayList<Integer>();
        @MessageBusName("allowChanged")
        public List<Boolean> allowChanged = new ArrayList<Boolean>();
        @MessageBusName("description")
        public List<String> description = new ArrayList<String>();
        /**
         * Run states use ENUM_CMD_RUN_STATE.
         */
        @MessageBusName("state")
        public List<ENUM_CMD_RUN_STATE> state = new ArrayList<ENUM_CMD_RUN_STATE>();
        /**
         * result is a single value covering the whole list and is not marked optional.
         */
        @MessageBusName("result")
        public ENUM_UIC_RESULT result;
    }

    public MGR_GetTargetUserInfoList() {
        super();
    }
}
