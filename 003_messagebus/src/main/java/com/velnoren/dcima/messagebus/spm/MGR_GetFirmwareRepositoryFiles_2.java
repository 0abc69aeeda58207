/*
 * Lists firmware repository files. The request has four fields: profileId, validOnly, checkSync
 * and repository. The Response returns one list per file attribute (repository type, filename,
 * relative path, family and profile ids and display names, version, check mark, validation status
 * and comment), followed by a single checkRemoteStatus, a UIC result and optional error pairs for
 * each request field.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusEmptyIsNull;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;

import java.util.ArrayList;
import java.util.List;

@MessageBusName("SP.MGR.Get.Firmware.Repository.Files.2")
public class MGR_GetFirmwareRepositoryFiles_2 extends MessageMetaData {
    /**
     * The attribute lists start as empty ArrayLists when a Response is constructed.
     */
    public static class Response extends MBGeneralResponse {
        @MessageBusName("repository")
        public List<ENUM_REPOSITORY_TYPE> repository = new ArrayList<ENUM_REPOSITORY_TYPE>();
        @MessageBusName("filename")
        public List<String> filename = new ArrayList<String>();
        @MessageBusName("relativePath")
        public List<String> relativePath = new ArrayList<String>();
        @MessageBusName("familyId")
        public List<Integer> familyId = new ArrayList<Integer>();
        @MessageBusName("profileId")
        public List<Integer> profileId = new ArrayList<Integer>();
        @MessageBusName("familyDisplayName")
        public List<String> familyDisplayName = new ArrayList<String>();
        @MessageBusName("profileDisplayName")
        public List<String> profileDisplayName = new ArrayList<String>();
        @MessageBusName("version")
        public List<String> version = new ArrayList<String>();
        @MessageBusName("checkMark")
        public List<ENUM_CHECK_MARK_TYPE> checkMark = new ArrayList<ENUM_CHECK_MARK_TYPE>();
        /**
         * Each status value is sent as a digit string from "0" to "6", the bus names of
         * ENUM_FIRMWARE_FILE_VALIDATION.
         */
        @MessageBusName("status")
        public List<ENUM_FIRMWARE_FILE_VALIDATION> status = new ArrayList<ENUM_FIRMWARE_FILE_VALIDATION>();
        @MessageBusName("comment")
        public List<String> comment = new ArrayList<String>();
        /**
         * A single value rather than a list, so it describes the whole reply instead of one file.
         */
        @MessageBusName("checkRemoteStatus")
        public ENUM_FWU_REPO_CHECK_RESULT checkRemoteStatus;

        @MessageBusName("result")
        public ENUM_UIC_RESULT result;
        @MessageBusName("profileId.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON profileId_error;
        @MessageBusName("profileId.errorReason")
        @MessageBusOptional
        public MBStringID profileId_errorReason;
        @MessageBusName("validOnly.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON validOnly_error;
        @MessageBusName("validOnly.errorReason")
        @MessageBusOptional
        public MBStringID validOnly_errorReason;
        @MessageBusName("checkSync.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON checkSync_error;
        @MessageBusName("checkSync.errorReason")
        @MessageBusOptional
        public MBStringID checkSync_errorReason;
        /**
         * This error pair refers to the request field repository, which is typed
         * ENUM_FW_REPOSITORY, while the response list named repository holds ENUM_REPOSITORY_TYPE;
         * both use the same bus name but different types.
         */
        @MessageBusName("repository.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON repository_error;
        @MessageBusName("repository.errorReason")
        @MessageBusOptional
        public MBStringID repository_errorReason;
    }

    /**
     * profileId and validOnly are the only request fields carrying MessageBusEmptyIsNull instead
     * of MessageBusOptional, so the two annotations are applied separately here.
     */
    @MessageBusName("profileId")
    @MessageBusEmptyIsNull
    public Integer profileId;

    @MessageBusName("validOnly")
    @MessageBusEmptyIsNull
    public Boolean validOnly;
    /**
     * checkSync and repository are marked optional, so a request may leave them unset.
     */
    @MessageBusName("checkSync")
    @MessageBusOptional
    public Boolean checkSync;
    @MessageBusName("repository")
    @MessageBusOptional
    public ENUM_FW_REPOSITORY repository;

    public MGR_GetFirmwareRepositoryFiles_2() {
        super();
    }
}
