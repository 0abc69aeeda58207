/*
 * Fills a service-processor properties card by sending three message-bus queries (BMC info, FRU
 * info and target info) to the controlling unit and copying their non-null fields into the card
 * form. The target-info fields go into single form properties. The BMC and FRU fields become
 * labelled rows in the options map "formSpPropertiesList". Before querying, a chassis unit is
 * swapped for its appliance, and the SP identifier is read from the target's SP connection. Any
 * exception or null response stops the fill, but only the target-info result code can turn a reply
 * into an error.
 */
package com.valtarex.taPlugin.common.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.taPlugin.common.appIF.AppIFDownException;
import com.valtarex.taPlugin.common.appIF.AppIFMethods;
import com.valtarex.taPlugin.common.utils.DSViewIFHelper;
import com.valtarex.taPlugin.common.utils.LoggerUtil;
import com.valtarex.taPlugin.common.utils.SPProfileHelper;
import com.valtarex.taPlugin.common.utils.TargetToolHelper;
import com.valtarex.taPlugin.common.utils.taConsts;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_RESULT_CODE;
import com.velnoren.dcima.messagebus.spm.MGR_GetBmcInfo;
import com.velnoren.dcima.messagebus.spm.MGR_GetFruInfo;
import com.velnoren.dcima.messagebus.spm.MGR_GetTargetInfo;

import java.util.Arrays;
import java.util.Map;

public class SpPropertiesController {
    //resource key prefix for the label of each FRU field
	static String attributeResPath = "form.formSpProperties.fruInformation.";

    /**
     * Writes everything straight into the card form held by cd and reports problems through
     * cd.addError. An early return leaves whatever the form already held, because the queries run
     * in order and the form is written only after all three have answered.
     */
    public void populateCard(ControllerData cd) {
        LoggerUtil.log.fine(taConsts.ENTRY_POINT_ENTRY);

        // can be used for testing to see the incoming data
        LoggerUtil.log.fine(LoggerUtil.printControllerData("SpPropertiesController", cd));

        FormData fd = cd.getCardForm();
        // The controller entity map decides where the queries are sent, while the target entity
        // map, which may be null, only supplies the SP identifier.
        Map<String, Object> unitMap = DSViewIFHelper.getControllerEntityMap(cd);
        Map<String, Object> targetMap = DSViewIFHelper.getTargetEntityMap(cd);
        if (unitMap != null) {
            // for chassis we will use the Appliance instead
            String unitType = (String) unitMap.get("AvctType");
            // When the unit type is a chassis, the queries are routed to the appliance map
            // returned by getApplianceByChassis instead of the chassis itself.
            if (SPProfileHelper.isChassisFromUnitType(unitType)) {
                unitMap = SPProfileHelper.getApplianceByChassis(unitMap, false);
                LoggerUtil.log.fine("unitMap is redirected from chassis to appliance");
            } else {
                LoggerUtil.log.fine("unitMap is OK even though target is chassis or blade");
            }


            //populate the data
            String targetId = null;

            // targetId stays null when there is no target map or no SP connection on it; the three
            // queries are then still sent, with spId set to null.
            if (targetMap != null) {
                Map<String, Object> targetConnMap = DSViewIFHelper.getTargetConnMapFromUnitMap(targetMap, TargetToolHelper.TargetType.SP);
                if (targetConnMap != null) {
                    targetId = (String) targetConnMap.get("AvctIdentifier");
                }
            }

            LoggerUtil.log.fine("test to print targetId:>>>>>>>>>>>>>" + targetId);
            
            //command configuration
            MGR_GetBmcInfo cmd = new MGR_GetBmcInfo();
            //set parameter
            cmd.spId = targetId;
            
            //define the response
            MGR_GetBmcInfo.Response resp = null;
            
            //make the call to SPP.
            try {
                // generalGetResponse sends cmd to the unit described by unitMap, and the cast
                // assumes the reply is the matching Response type.
                resp = (MGR_GetBmcInfo.Response) AppIFMethods.generalGetResponse(unitMap, cmd);
            } catch (MBException ex) {
                LoggerUtil.log.info(ex.toString());
                // A message-bus failure puts the exception text on the card, while a
                // transport-down failure, below, uses the fixed string from getTransportDownString
                // instead.
                cd.addError(null, ex.toString());
                return;
            } catch (AppIFDownException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, AppIFMethods.getTransportDownString());
                return;
            }
            // A null reply returns without adding any error, so the card is simply left unfilled.
            if (resp == null) {
                LoggerUtil.log.info("get null object from MessageBus, Message:" + cmd.getClass().getSimpleName());
                return;
            }
            // A non-success BMC result is only logged, and the fill goes on; each resp field read
            // later is skipped if it is null.
            if (resp.result != ENUM_SPM_RESULT_CODE.SPM_RESULT_SUCCESS) {
                LoggerUtil.log.info("Exception:" + resp.result.name());

                //no need to assign a value or take action at here
            }

            //------------------------------
            MGR_GetFruInfo cmdFru = new MGR_GetFruInfo();
            //set parameter
            cmdFru.spId = targetId;
            
            //define the response
            MGR_GetFruInfo.Response respFru = null;
            
            //make the call to SPP.
            try {
                // Same send-and-check pattern as the BMC query, using the same unitMap and
                // targetId.
                respFru = (MGR_GetFruInfo.Response) AppIFMethods.generalGetResponse(unitMap, cmdFru);
            } catch (MBException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, ex.toString());
                return;
            } catch (AppIFDownException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, AppIFMethods.getTransportDownString());
                return;
            }
            if (respFru == null) {
                LoggerUtil.log.info("get null object from MessageBus, Message:" + cmdFru.getClass().getSimpleName());
                return;
            }
            // As with the BMC reply, a non-success FRU result is only logged, and respFru fields
            // are still read further down.
            if (respFru.result != ENUM_SPM_RESULT_CODE.SPM_RESULT_SUCCESS) {
                LoggerUtil.log.info("Exception:" + respFru.result.name());

                //no need to assign a value or take action at here
            }

            //-----------------------------------
            // add for the TargetTool variable data
            MGR_GetTargetInfo cmdTargetInfo = new MGR_GetTargetInfo();
            //set parameter
            cmdTargetInfo.spId = targetId;
            
            //define the response
            MGR_GetTargetInfo.Response respTargetInfo = null;
            
            //make the call to SPP.
            try {
                // Target info is the third and last query, so a failure here discards the BMC and
                // FRU replies already received.
                respTargetInfo = (MGR_GetTargetInfo.Response) AppIFMethods.generalGetResponse(unitMap, cmdTargetInfo);
            } catch (MBException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, ex.toString());
                return;
            } catch (AppIFDownException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, AppIFMethods.getTransportDownString());
                return;
            }
            if (respTargetInfo == null) {
                LoggerUtil.log.info("get null object from MessageBus, Message:" + cmdTargetInfo.getClass().getSimpleName());
                return;
            }
            // Of the three queries, this is the only one whose non-success result is shown to the
            // user; its enum name is added as the error and nothing is filled.
            if (respTargetInfo.result != ENUM_SPM_RESULT_CODE.SPM_RESULT_SUCCESS) {
                LoggerUtil.log.info("Exception:" + respTargetInfo.result.name());

                cd.addError(null, respTargetInfo.result.name());
                return;
            }


            //fill the Management table with info
            //MAC, IP info are from TargetTool instead of Bmc
            if (respTargetInfo.ip != null) {
                // The IP is stored as received, while mac, onboardPort and cipher are converted
                // with toString before they are stored.
                fd.setPropertyValue("ip", respTargetInfo.ip);
            }

            if (respTargetInfo.mac != null) {
                fd.setPropertyValue("macAddress", respTargetInfo.mac.toString());
            }

            if (respTargetInfo.onboardPort != null ) {
                fd.setPropertyValue("portNumber", respTargetInfo.onboardPort.toString());
            }
            
            if (respTargetInfo.spProfile != null) {
                fd.setPropertyValue("profile", respTargetInfo.spProfile);
            }

            if (respTargetInfo.cipher != null) {
                fd.setPropertyValue("clipher", respTargetInfo.cipher.toString());
            }
           
            //fill the FRU table with info
            Map<String, Object> fruInfoTable = fd.getPropertyOptionsMap("formSpPropertiesList");
            // Each FRU row is keyed by the field name and holds a two-element list: the localized
            // label, then the raw value. For example, deviceRevision "3" becomes the key
            // "deviceRevision" mapped to [label of
            // form.formSpProperties.fruInformation.deviceRevision, "3"]. Putting the same key
            // twice replaces the row.
            if (resp.deviceRevision != null) {
                fruInfoTable.put("deviceRevision", Arrays.asList(
                        new String[]{getAttributeLocalString("deviceRevision"), resp.deviceRevision}));
            }

           // The BMC firmware version wins only when it is non-null and non-empty; otherwise the
           // target-info version is used. For example, firmwareVersion "" with version "2.1" gives
           // a row showing "2.1", and if both are null no firmware row is added.
           if ((resp.firmwareVersion != null) && (resp.firmwareVersion.length()>0)){
                fruInfoTable.put("firmwareVersion", Arrays.asList(
                        new String[]{getAttributeLocalString("firmwareVersion"), resp.firmwareVersion}));
            }
            else if (respTargetInfo.version != null) {
                fruInfoTable.put("firmwareVersion", Arrays.asList(
                        new String[]{getAttributeLocalString("firmwareVersion"), respTargetInfo.version}));
            }


            if (resp.ipmiVersion != null) {
                fruInfoTable.put("ipmiVersion", Arrays.asList(
                        new String[]{getAttributeLocalString("ipmiVersion"), resp.ipmiVersion}));
            }

            // The key manufacuturerID is used as it stands, both as the row key and as the
            // resource suffix for its label.
            if (resp.manufacuturerID != null) {
                fruInfoTable.put("manufacuturerID", Arrays.asList(
                        new String[]{getAttributeLocalString("manufacuturerID"), resp.manufacuturerID}));
            }

            if (resp.productID != null) {
                fruInfoTable.put("productID", Arrays.asList(
                        new String[]{getAttributeLocalString("productID"), resp.productID}));
            }

            if (resp.status != null) {
                fruInfoTable.put("status", Arrays.asList(
                        new String[]{getAttributeLocalString("status"), resp.status}));
            }

            if (resp.sDRVersion != null) {
                fruInfoTable.put("sDRVersion", Arrays.asList(
                        new String[]{getAttributeLocalString("sDRVersion"), resp.sDRVersion}));
            }

            if (resp.deviceGUID != null) {
                fruInfoTable.put("deviceGUID", Arrays.asList(
                        new String[]{getAttributeLocalString("deviceGUID"), resp.deviceGUID}));
            }

            if (resp.systemGUID != null) {
                fruInfoTable.put("systemGUID", Arrays.asList(
                        new String[]{getAttributeLocalString("systemGUID"), resp.systemGUID}));
            }

            // From here on, the rows come from the FRU reply; it may carry a non-success result,
            // in which case only its non-null fields appear.
            if (respFru.chassisTypeDesc != null) {
                fruInfoTable.put("chassisTypeDesc", Arrays.asList(
                        new String[]{getAttributeLocalString("chassisTypeDesc"), respFru.chassisTypeDesc}));
            }

            if (respFru.chassisPartNumber != null) {
                fruInfoTable.put("chassisPartNumber", Arrays.asList(
                        new String[]{getAttributeLocalString("chassisPartNumber"), respFru.chassisPartNumber}));
            }

            if (respFru.chassisSerialNumber != null) {
                fruInfoTable.put("chassisSerialNumber", Arrays.asList(
                        new String[]{getAttributeLocalString("chassisSerialNumber"), respFru.chassisSerialNumber}));
            }

            if (respFru.boardLanguageDesc != null) {
                fruInfoTable.put("boardLanguageDesc", Arrays.asList(
                        new String[]{getAttributeLocalString("boardLanguageDesc"), respFru.boardLanguageDesc}));
            }

            if (respFru.boardMfgDateTime != null) {
                fruInfoTable.put("boardMfgDateTime", Arrays.asList(
                        new String[]{getAttributeLocalString("boardMfgDateTime"), respFru.boardMfgDateTime}));
            }

            if (respFru.boardProductName != null) {
                fruInfoTable.put("boardProductName", Arrays.asList(
                        new String[]{getAttributeLocalString("boardProductName"), respFru.boardProductName}));
            }

            if (respFru.boardSerialNumber != null) {
                fruInfoTable.put("boardSerialNumber", Arrays.asList(
                        new String[]{getAttributeLocalString("boardSerialNumber"), respFru.boardSerialNumber}));
            }

            if (respFru.boardPartNumber != null) {
                fruInfoTable.put("boardPartNumber", Arrays.asList(
                        new String[]{getAttributeLocalString("boardPartNumber"), respFru.boardPartNumber}));
            }

            if (respFru.boardFRUFileID != null) {
                fruInfoTable.put("boardFRUFileID", Arrays.asList(
                        new String[]{getAttributeLocalString("boardFRUFileID"), respFru.boardFRUFileID}));
            }

            if (respFru.productLanguageDesc != null) {
                fruInfoTable.put("productLanguageDesc", Arrays.asList(
                        new String[]{getAttributeLocalString("productLanguageDesc"), respFru.productLanguageDesc}));
            }

            if (respFru.productManufactureName != null) {
                fruInfoTable.put("productManufactureName", Arrays.asList(
                        new String[]{getAttributeLocalString("productManufactureName"), respFru.productManufactureName}));
            }

            if (respFru.productName != null) {
                fruInfoTable.put("productName", Arrays.asList(
                        new String[]{getAttributeLocalString("productName"), respFru.productName}));
            }

            if (respFru.productPartModelNumber != null) {
                fruInfoTable.put("productPartModelNumber", Arrays.asList(
                        new String[]{getAttributeLocalString("productPartModelNumber"), respFru.productPartModelNumber}));
            }

            if (respFru.productVersion != null) {
                fruInfoTable.put("productVersion", Arrays.asList(
                        new String[]{getAttributeLocalString("productVersion"), respFru.productVersion}));
            }

            if (respFru.productSerialNumber != null) {
                fruInfoTable.put("productSerialNumber", Arrays.asList(
                        new String[]{getAttributeLocalString("productSerialNumber"), respFru.productSerialNumber}));
            }

            if (respFru.productAssetTag != null) {
                fruInfoTable.put("productAssetTag", Arrays.asList(
                        new String[]{getAttributeLocalString("productAssetTag"), respFru.productAssetTag}));
            }

            if (respFru.productFRUFileID != null) {
                fruInfoTable.put("productFRUFileID", Arrays.asList(
                        new String[]{getAttributeLocalString("productFRUFileID"), respFru.productFRUFileID}));
            }

            // The exit log line is reached only when all three queries returned, not on the
            // early-return paths.
            LoggerUtil.log.fine(taConsts.ENTRY_POINT_EXIT);
        } else {
            // Without a controller entity no query is sent, and the card gets the localized notice
            // from form.addUnitError.DSView.notice.
            LoggerUtil.log.info("getControllerEntityMap() returned null");
            cd.addError(null, StandardController.getStringFromResources("form.addUnitError.DSView.notice"));
        }
    }

    /**
     * Builds the resource key by appending attr to attributeResPath; for example, "status" looks
     * up form.formSpProperties.fruInformation.status.
     */
    private String getAttributeLocalString(String attr) {
        return StandardController.getStringFromResources(attributeResPath + attr);
    }
}
