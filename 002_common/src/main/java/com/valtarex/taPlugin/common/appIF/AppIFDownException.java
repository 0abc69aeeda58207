package com.valtarex.taPlugin.common.appIF;

/**
 * The appliance could not be reached: no address in the unit map, no connection, or no answer in
 * time.
 */
public class AppIFDownException extends Exception {

    /**
     * For I/O failures the message is the exception's text.
     */
    public AppIFDownException(String message) {
        super(message);
    }
}
