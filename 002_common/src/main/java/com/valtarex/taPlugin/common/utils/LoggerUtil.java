package com.valtarex.taPlugin.common.utils;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;

import java.util.logging.Logger;

/**
 * The plug-in's logger, and the text of what the console hands a controller.
 */
public class LoggerUtil {

    /**
     * Loggers named below com.valtarex.taPlugin inherit this logger's level and handlers.
     */
    public static final Logger log = Logger.getLogger("com.valtarex.taPlugin");

    public static String printControllerData(String controllerName, ControllerData cd) {
        // The maps are printed through their toString, so a line grows with the maps' contents.
        return controllerName + ": deck " + cd.getDeckId() + ", card " + cd.getCardId() + ", unit "
                + DSViewIFHelper.getControllerEntityMap(cd) + ", target " + DSViewIFHelper.getTargetEntityMap(cd);
    }
}
