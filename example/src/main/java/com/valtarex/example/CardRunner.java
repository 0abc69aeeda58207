package com.valtarex.example;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The console's part for the plug-in: reads a card-request file, hands the controller the
 * ControllerData the console would, and prints the card after each step.
 * The file (a properties file) holds:
 * controller (a class of com.valtarex.taPlugin.common.controllers, or a full class name), deck,
 * card, actions (populate, or action names such as Apply, Upgrade, Continue, Cancel, in order;
 * after an action the console shows the card the controller names, so populateCard follows it),
 * value.NAME (a form value), values.NAME (several values, comma separated, e.g. selected table
 * rows), unit.KEY (the unit map) and target.KEY (the target map); a KEY with dots, such as
 * target.SP.AvctExtension.taConnExtSPProfile, names maps within the map.
 * Usage: CardRunner card-request-file
 */
public class CardRunner
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 1)
        {
            System.err.println("usage: CardRunner card-request-file");
            System.exit(2);
        }
        Properties file = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(args[0])))
        {
            file.load(in);
        }
        // Sorted keys fix the order of form values and map entries, whatever order the file lists
        // them in.
        TreeSet<String> keys = new TreeSet<String>(file.stringPropertyNames());
        Map<String, Object> maps = new LinkedHashMap<String, Object>();
        for (String key : keys)
        {
            if (key.startsWith("unit.") || key.startsWith("target."))
            {
                put(maps, key.split("\\."), file.getProperty(key));
            }
        }
        // Required: without a controller key, name is null and contains throws
        // NullPointerException.
        String name = file.getProperty("controller");
        // A name with no dot is a simple class name in the controllers package.
        Class<?> type = Class.forName(name.contains(".") ? name : "com.valtarex.taPlugin.common.controllers." + name);
        Object controller;
        try
        {
            // A static getInstance is preferred; the public no-argument constructor is used only
            // when that method does not exist.
            controller = type.getMethod("getInstance").invoke(null);
        }
        catch (NoSuchMethodException ex)
        {
            controller = type.getConstructor().newInstance();
        }
        String cardId = file.getProperty("card");
        // Names may be separated by commas, spaces or both; without an actions key the run is one
        // populate.
        for (String action : file.getProperty("actions", "populate").trim().split("[,\\s]+"))
        {
            // A fresh form each step, refilled from the file; the unit and target maps are the
            // same objects every step, so controller changes to them carry over.
            FormData form = new FormData();
            for (String key : keys)
            {
                if (key.startsWith("value."))
                {
                    form.setPropertyValue(key.substring(6), file.getProperty(key));
                }
                else if (key.startsWith("values."))
                {
                    // Split on bare commas with spaces kept: values.rows=a, b gives "a" and " b".
                    form.setPropertyValues(key.substring(7), new ArrayList<Object>(Arrays.asList(file.getProperty(key).split(","))));
                }
            }
            // Without any unit. or target. key, map returns null and the controller gets null for
            // that map.
            ControllerData cd = new ControllerData(file.getProperty("deck"), cardId, form, map(maps, "unit"), map(maps, "target"));
            if (!action.equals("populate"))
            {
                type.getMethod("execute" + action, ControllerData.class).invoke(controller, cd);
            }
            type.getMethod("populateCard", ControllerData.class).invoke(controller, cd);
            print(action, cd);
            cardId = cd.getCardId();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> parent, String key)
    {
        return (Map<String, Object>) parent.get(key);
    }

    /**
     * A key may not both hold a value and lead a deeper key: target.SP=x with target.SP.y=z throws
     * ClassCastException in map.
     */
    private static void put(Map<String, Object> maps, String[] path, String value)
    {
        for (int i = 0; i < path.length - 1; i++)
        {
            maps.putIfAbsent(path[i], new LinkedHashMap<String, Object>());
            maps = map(maps, path[i]);
        }
        maps.put(path[path.length - 1], value);
    }

    private static void print(String action, ControllerData cd)
    {
        System.out.println("== " + action + ": card " + cd.getCardId());
        FormData form = cd.getCardForm();
        for (String name : form.getPropertyNames())
        {
            List<Object> values = form.getPropertyValues(name);
            System.out.println("value " + name + " = " + (values.size() == 1 ? values.get(0) : values));
        }
        for (Map.Entry<String, Map<String, Object>> options : form.getPropertyOptionsMaps().entrySet())
        {
            System.out.println("options " + options.getKey() + ":");
            for (Map.Entry<String, Object> row : options.getValue().entrySet())
            {
                System.out.println("    " + row.getKey() + " = " + row.getValue());
            }
        }
        for (String[] error : cd.getErrors())
        {
            // A null first element marks an error tied to no form property.
            System.out.println("error" + (error[0] == null ? "" : " on " + error[0]) + ": " + error[1]);
        }
    }
}
