package com.valtarex.dsview.external.nmmapi.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the console's ControllerData (the console that loads the plug-in is not part of
 * this project): what the console hands a controller for one card. It holds the deck and card
 * ids, the card's form, the entity maps of the unit (appliance) and of the target, and the errors
 * the controller adds. Only the members the plug-in and the example runner use.
 */
public class ControllerData
{
    private final String deckId;
    private String cardId;
    private final FormData cardForm;
    private final Map<String, Object> controllerEntityMap;
    private final Map<String, Object> targetEntityMap;
    private final List<String[]> errors = new ArrayList<String[]>();

    public ControllerData(String deckId, String cardId, FormData cardForm, Map<String, Object> controllerEntityMap,
            Map<String, Object> targetEntityMap)
    {
        this.deckId = deckId;
        this.cardId = cardId;
        this.cardForm = cardForm;
        this.controllerEntityMap = controllerEntityMap;
        this.targetEntityMap = targetEntityMap;
    }

    public String getDeckId()
    {
        return deckId;
    }

    public String getCardId()
    {
        return cardId;
    }

    /**
     * Names the card the console shows next.
     */
    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public FormData getCardForm()
    {
        return cardForm;
    }

    public Map<String, Object> getControllerEntityMap()
    {
        return controllerEntityMap;
    }

    public Map<String, Object> getTargetEntityMap()
    {
        return targetEntityMap;
    }

    /**
     * An error shown on the card: for a form property, or for the whole card when property is
     * null.
     */
    public void addError(String property, String message)
    {
        errors.add(new String[] {property, message});
    }

    /**
     * The errors added, each as {property or null, message}.
     */
    public List<String[]> getErrors()
    {
        return errors;
    }
}
