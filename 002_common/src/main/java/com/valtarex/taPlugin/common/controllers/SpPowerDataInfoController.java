/*
 * Fills the power-information table of a service-processor target with one row per property the
 * device reports. The unit and target handling and the SP profile check follow the same order as
 * the consumption card. The alias is read with SP_GetAspenWebnodeInfo, then the properties with
 * SP_GetPowerData. Each property name in the response is turned into a localized label. A matching
 * localized value is taken from the status, power-save-enable or power-save-mode fields. Label and
 * value are stored as a two-string row keyed by the label.
 */
package com.valtarex.taPlugin.common.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.taPlugin.common.appIF.AppIFDownException;
import com.valtarex.taPlugin.common.appIF.AppIFMethods;
import com.valtarex.taPlugin.common.utils.DSViewIFHelper;
import com.valtarex.taPlugin.common.utils.EnumAnnotationHelper;
import com.valtarex.taPlugin.common.utils.LoggerUtil;
import com.valtarex.taPlugin.common.utils.SPProfileHelper;
import com.valtarex.taPlugin.common.utils.TargetToolHelper;
import com.valtarex.taPlugin.common.utils.taConsts;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.sc.ENUM_SC_POWER_STATUS;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_SP_POWER_PROPERTY_NAMES;
import com.velnoren.dcima.messagebus.uic.SP_GetAspenWebnodeInfo;
import com.velnoren.dcima.messagebus.uic.SP_GetPowerData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Target Access Plugin - Powerdata info controller
 *
 *
 */
public class SpPowerDataInfoController {

    /**
     * Form property whose options map receives one entry per reported property.
     */
    private static final String mgmttable ="tableSpPowerDataInfo";
    /**
     * Resource key prefixes; a label key is a prefix followed by the enum constant's message-bus
     * annotation value, and power status values use the status prefix.
     */
    static String attributeResPath = "form.formSpPowerData.";
    static String attributeResStatusPath = "form.formSpPowerData.status.";
      
   /**
     * Query the TargetBlade's power data info and populate the fields in the
     * form card with the data.
     *
     * @param cd
     */
    public void populateCard(ControllerData cd) {
        LoggerUtil.log.fine("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
        LoggerUtil.log.fine(LoggerUtil.printControllerData("SpPowerDataInfoController", cd));
        FormData fd = cd.getCardForm();
        Map<String, Object> unitMap = DSViewIFHelper.getControllerEntityMap(cd);
        
        Map<String, Object> targetMap = DSViewIFHelper.getTargetEntityMap(cd);
        
        String targetId;
        // With no controller entity map, no request is sent and only the "add unit" notice is
        // added.
        if (unitMap != null) {
            String unitType = (String)unitMap.get("AvctType");
            //if it is chassis, get the appliance one
            if(SPProfileHelper.isChassisFromUnitType(unitType)){
                unitMap = SPProfileHelper.getApplianceByChassis(unitMap, false);
                LoggerUtil.log.fine("unitMap is redirected from chassis to appliance");
            }
            else{
                LoggerUtil.log.fine("unitMap is OK even though target is chassis or blade");
            }
            
            // targetId stays null if the target has no SP connection map, and the requests are
            // still sent with it.
            targetId = null;
            String targetConnType=null;
            if (targetMap != null) {
                Map<String,Object> targetConMap = DSViewIFHelper.getTargetConnMapFromUnitMap(targetMap,TargetToolHelper.TargetType.SP);
                if(targetConMap!=null){
                    targetId=(String) targetConMap.get("AvctIdentifier");  
                    LoggerUtil.log.fine("Print targetId:"+targetId);
                    targetConnType = (String) targetConMap.get("AvctType");
                    LoggerUtil.log.fine("Print connection type:"+targetConnType);
                }
                Map<String, Object> ConExtMap = DSViewIFHelper.getConnExtMapFromConnMap(targetConMap);
                String profileName = null;
                // A failed profile check adds the 0x00008116 message and returns before any bus
                // request. Blade connection types are checked with the blade rule, all others with
                // the general rule.
                if (ConExtMap != null) {
                    profileName = (String) ConExtMap.get(taConsts.CONN_EXT_SPPROFILE);
                    LoggerUtil.log.fine("Print the profileName:"+profileName);
                  //check support PowerData
                    if(SPProfileHelper.isBladeFromConnType(targetConnType)){
                        if(!SPProfileHelper.isPowerDataAvailableAsBlade(profileName)){
                            cd.addError(null, StandardController.getStringFromResources("0x00008116"));
                            return;
                        }
                    }
                    else{
                        if(!SPProfileHelper.isPowerDataAvailable(profileName)){
                            cd.addError(null, StandardController.getStringFromResources("0x00008116"));
                            return;
                        }
                    }
                }
            }
            SP_GetAspenWebnodeInfo cmdAspenInfo = new SP_GetAspenWebnodeInfo();
            SP_GetAspenWebnodeInfo.Response respAspenInfo = new SP_GetAspenWebnodeInfo.Response();
            cmdAspenInfo.targetId = targetId;         
            // An exception adds a card error but does not return here; the response then keeps the
            // object created above, so the alias line still runs.
            try {
                respAspenInfo = (SP_GetAspenWebnodeInfo.Response) AppIFMethods.generalGetResponse(unitMap,cmdAspenInfo);
            } catch (MBException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, ex.toString());
            } catch (AppIFDownException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, AppIFMethods.getTransportDownString());
            }
            // A null response ends the method with a log line only and no card error.
            if(respAspenInfo==null){
                LoggerUtil.log.info("get null object from MessageBus, Message:"+cmdAspenInfo.getClass().getSimpleName());
                return;
            }
            fd.setPropertyValue("alias", respAspenInfo.alias);    
            SP_GetPowerData cmdPowerData = new SP_GetPowerData();
            SP_GetPowerData.Response respPowerData = new SP_GetPowerData.Response();
            cmdPowerData.targetId = targetId;
            // The request asks for cached data with useCache = 1.
            cmdPowerData.useCache = 1;

            try {
                respPowerData = (SP_GetPowerData.Response)AppIFMethods.generalGetResponse(unitMap,cmdPowerData);
            } catch (MBException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, ex.toString());
            } catch (AppIFDownException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, AppIFMethods.getTransportDownString());
            }
            
            if(respPowerData==null){
                LoggerUtil.log.info("get null object from MessageBus, Message:"+cmdPowerData.getClass().getSimpleName());
                return;
            }
            // A non-success result shows the enum constant's name as the card error and fills no
            // rows.
            if(respPowerData.result != ENUM_UIC_RESULT.ENUM_UIC_SUCCESS){
                LoggerUtil.log.info(respPowerData.result.name());
                cd.addError( null, respPowerData.result.name());
                return;
            }
            
            Map<String, Object> powerDataInfoTable = DSViewIFHelper.getPropertyOptionsMap(fd,mgmttable);   
            fillInRow(respPowerData, powerDataInfoTable);
        } else {
            LoggerUtil.log.info("getControllerEntityMap() returned null");
            cd.addError(null, StandardController.getStringFromResources("form.addUnitError.DSView.notice"));
        }
    }
    
    private void fillInRow(SP_GetPowerData.Response resp, Map<String, Object> datamap) {

        ENUM_UIC_SP_POWER_PROPERTY_NAMES propertyName;
        String localPropertyString;
        
        // One row is made per entry in resp.propertyName, in list order, and each is keyed by its
        // localized label.
        Iterator<ENUM_UIC_SP_POWER_PROPERTY_NAMES> propertyNameIte = resp.propertyName.iterator();

        while(propertyNameIte.hasNext()) {
            List<String> rowList = new ArrayList<String>();
            propertyName = propertyNameIte.next();
            // If the label lookup fails the key is "", so two such properties share the "" entry,
            // and the later put replaces the earlier row.
            localPropertyString=getAttributeLocalString(propertyName);
            LoggerUtil.log.info("print the property name:"+localPropertyString);
            rowList.add(localPropertyString);
            //Get the value
            rowList.add(getAttributeValueLocalString(propertyName,resp));
            // The value is computed a second time only for this log line; the row already holds
            // it.
            LoggerUtil.log.info("print the property value:"+getAttributeValueLocalString(propertyName,resp));
            datamap.put(localPropertyString, rowList);
        }       
    }
    
    /**
     * Maps a property to its display value and returns "" whenever no value applies. Status gives
     * a localized on/off/unknown text, power-save enable gives localized yes or no, and power-save
     * mode gives the raw string.
     */
    private String getAttributeValueLocalString(ENUM_UIC_SP_POWER_PROPERTY_NAMES propertyName, SP_GetPowerData.Response resp){
        
        String valueResult="";
        
        switch(propertyName){
            case DCIMA_SP_PROPERTY_NAME_STATUS:
                // A status other than the three checked leaves the value "".
                if(resp.status == ENUM_SC_POWER_STATUS.SC_POWER_ON){
                    valueResult = getAttributeLocalString(ENUM_SC_POWER_STATUS.SC_POWER_ON);    
                }
                else if(resp.status == ENUM_SC_POWER_STATUS.SC_POWER_OFF){
                    valueResult = getAttributeLocalString(ENUM_SC_POWER_STATUS.SC_POWER_OFF);    
                }
                else if(resp.status == ENUM_SC_POWER_STATUS.SC_POWER_UNKNOWN){
                    valueResult = getAttributeLocalString(ENUM_SC_POWER_STATUS.SC_POWER_UNKNOWN);    
                }

                break;
            case DCIMA_SP_PROPERTY_NAME_POWER_SAVE_MODE_ENABLE:
                // The enabled flag is shown only when its valid flag is set; otherwise the value
                // stays "".
                if(resp.powerSaveModeEnabledValid == true){
                    if(resp.powerSaveModeEnabled == true){
                        valueResult = getLocalString("powerSaveModeEnable.yes");    
                    }
                    else{
                        valueResult = getLocalString("powerSaveModeEnable.no");    
                    }
                }
                break;
            case DCIMA_SP_PROPERTY_NAME_POWER_SAVE_MODE:
                // The mode string is passed through without localization, and only when marked
                // valid.
                if(resp.powerSaveModeValid == true){
                    valueResult=resp.powerSaveMode;    
                }

                break;
            default:
                valueResult="";        
        }
        
        return valueResult;
    }
    
    private String getLocalString(String strName){
        // For example, "powerSaveModeEnable.yes" is looked up as the key
        // "form.formSpPowerData.powerSaveModeEnable.yes".
        return StandardController.getStringFromResources(attributeResPath + strName);
    }
    
    private String getAttributeLocalString(ENUM_UIC_SP_POWER_PROPERTY_NAMES attr){
        String attributeName = "";
        try {
            // The key suffix is the annotation value that EnumAnnotationHelper reads from the enum
            // constant. If that lookup throws NoSuchFieldException, the error is logged and "" is
            // returned.
            attributeName = StandardController.getStringFromResources(attributeResPath + EnumAnnotationHelper.getSingleAnnotationAboutMessagebus(attr));
        } catch (NoSuchFieldException e) {
            LoggerUtil.log.info(e.toString());
        }
        return attributeName;
    }
    
    private String getAttributeLocalString(ENUM_SC_POWER_STATUS attr){
        String attributeName = "";
        try {
            // Same lookup as the property-name overload, but under the status prefix, so status
            // texts and property labels live in separate resource keys.
            attributeName = StandardController.getStringFromResources(attributeResStatusPath + EnumAnnotationHelper.getSingleAnnotationAboutMessagebus(attr));
        } catch (NoSuchFieldException e) {
            LoggerUtil.log.info(e.toString());
        }
        return attributeName;
    }

}
