/*
 * Declares the message-bus method SP.MGR.Profile.Firmware.File.Help.Info.2, which has no request
 * fields; its Response carries lists of family and profile ids, their display names, filename and
 * version examples, and a result code.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;

import java.util.ArrayList;
import java.util.List;

@MessageBusName(MGR_ProfileFirmwareFileHelpInfo_2.MB_METHOD_NAME)
public class MGR_ProfileFirmwareFileHelpInfo_2 extends MessageMetaData
{
    public static class Response extends MBGeneralResponse
    {
        /**
         * Each list starts empty, not null, when a Response is constructed, and nothing in this
         * class makes the six lists the same length.
         */
        @MessageBusName("familyId")
        public List<Integer> familyId = new ArrayList<Integer>();
        @MessageBusName("profileId")
        public List<Integer> profileId = new ArrayList<Integer>();
        @MessageBusName("familyDisplayName")
        public List<String> familyDisplayName = new ArrayList<String>();
        @MessageBusName("profileDisplayName")
        public List<String> profileDisplayName = new ArrayList<String>();
        @MessageBusName("filenameExample")
        public List<String> filenameExample = new ArrayList<String>();
        @MessageBusName("versionExample")
        public List<String> versionExample = new ArrayList<String>();

        @MessageBusName("result")
        public ENUM_UIC_RESULT result;
    }

    public static final String MB_METHOD_NAME = "SP.MGR.Profile.Firmware.File.Help.Info.2";
}
