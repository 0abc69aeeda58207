package com.valtarex.taPlugin.common.utils;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Reads the message-bus wire name of an enum constant.
 */
public class EnumAnnotationHelper {

    public static String getSingleAnnotationAboutMessagebus(Enum<?> constant) throws NoSuchFieldException {
        // getField finds the constant because enum constants are public fields; a constant without
        // MessageBusName throws NullPointerException.
        return constant.getDeclaringClass().getField(constant.name()).getAnnotation(MessageBusName.class).value();
    }
}
