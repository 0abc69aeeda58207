package com.valtarex.taPlugin.common.controllers;

import java.util.ResourceBundle;

/**
 * Looks up the plug-in's texts (labels, error messages) in its resource bundle, strings.properties
 * beside this class.
 */
public class StandardController {

    /**
     * Loaded once, when the class is first used; a missing bundle fails class initialization, and
     * an unknown key throws MissingResourceException.
     */
    private static final ResourceBundle strings = ResourceBundle.getBundle("com.valtarex.taPlugin.common.controllers.strings");

    public static String getStringFromResources(String key) {
        return strings.getString(key);
    }
}
