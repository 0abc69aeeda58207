package com.valtarex.taPlugin.common.utils;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.taPlugin.common.controllers.StandardController;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Maps per-field error markers on a UIC response object onto the card form, using reflection on
 * fields named after each form property plus "_error".
 */
public class UICResultErrorHandler {

	public static void catchError(ControllerData cd, Object response, List<String> exceptPropertyList){
		
		FormData fd = cd.getCardForm();
		
		Set<String> propertyNamesSet = fd.getPropertyNames();
		// A form with no properties gets no errors at all, not even the title message added below.
		if( propertyNamesSet ==null || propertyNamesSet.size() == 0 ) {
			return;
		}
		
		//if we got some error the UIC call then we need to give message in title
		cd.addError(null, StandardController.getStringFromResources("0x00008130") );

		Iterator<String> propertyNamesIte = propertyNamesSet.iterator();		//form properties
		while( propertyNamesIte.hasNext() ) {
			
			String propertyName = propertyNamesIte.next();
			
			//skip custom checking. !!! this is good when cover response and form field is not 1-to-1 mapping
			if(exceptPropertyList != null && exceptPropertyList.contains(propertyName) )
				continue;
			
			// Only fields declared directly on the response class are found; a missing field, a
			// wrong field type or a private field is logged and the property is skipped.
			try {
				//if found field named as propertyName_error with a non-null value
				Field f = response.getClass().getDeclaredField(propertyName + "_error");
				// The field must hold an ENUM_UIC_ERROR_REASON; any other type throws
				// ClassCastException, which is not caught here.
				ENUM_UIC_ERROR_REASON errorMsg = (ENUM_UIC_ERROR_REASON)f.get(response);
				if( errorMsg != null ) {
					cd.addError(propertyName, StandardController.getStringFromResources("0x00008109") );
				}
			} catch (SecurityException e) {
				LoggerUtil.log.info( e.toString() );
			} catch (NoSuchFieldException e) {
				LoggerUtil.log.info( e.toString() );
			} catch (IllegalArgumentException e) {
				LoggerUtil.log.info( e.toString() );
			} catch (IllegalAccessException e) {
				LoggerUtil.log.info( e.toString() );
			}
			
		}
		
	}

	/**
	 * A null exceptProperty is added to the list as is, so no form property is skipped.
	 */
	public static void catchError(ControllerData cd, Object response, String exceptProperty){		
		
		List<String> list = new ArrayList<String>();
		list.add( exceptProperty );
		
		catchError(cd, response, list);
	}

	/**
	 * Passes a null list, so every form property is checked.
	 */
	public static void catchError(ControllerData cd, Object response){
		
		List<String> list = null;
		catchError(cd, response, list);
	}

}
