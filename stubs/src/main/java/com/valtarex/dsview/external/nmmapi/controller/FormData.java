package com.valtarex.dsview.external.nmmapi.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the console's FormData (the console that loads the plug-in is not part of this
 * project): the values of a card's form properties, and the options maps the console shows as
 * drop-downs (key to label) or tables (row key to the row's cells). A property may hold several
 * values, e.g. the keys of the rows selected in a table. Only the members the plug-in and the
 * example runner use.
 */
public class FormData
{
    private final Map<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();
    private final Map<String, Map<String, Object>> optionsMaps = new LinkedHashMap<String, Map<String, Object>>();

    /**
     * The first value of the property, or null when it has none.
     */
    public String getPropertyValue(String name)
    {
        List<Object> list = values.get(name);
        return list == null || list.isEmpty() ? null : (String) list.get(0);
    }

    public void setPropertyValue(String name, String value)
    {
        List<Object> list = new ArrayList<Object>();
        list.add(value);
        values.put(name, list);
    }

    /**
     * All values of the property, empty when it has none.
     */
    public List<Object> getPropertyValues(String name)
    {
        return values.getOrDefault(name, new ArrayList<Object>());
    }

    public void setPropertyValues(String name, List<Object> list)
    {
        values.put(name, list);
    }

    public Set<String> getPropertyNames()
    {
        return values.keySet();
    }

    /**
     * The live options map of the property; the controller adds its rows to it.
     */
    public Map<String, Object> getPropertyOptionsMap(String name)
    {
        return optionsMaps.computeIfAbsent(name, key -> new LinkedHashMap<String, Object>());
    }

    public Map<String, Map<String, Object>> getPropertyOptionsMaps()
    {
        return optionsMaps;
    }
}
