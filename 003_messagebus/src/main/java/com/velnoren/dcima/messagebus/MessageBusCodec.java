/*
 * Converts message objects to and from JSON text by reflection. encode and decode walk the public
 * instance fields that carry @MessageBusName, and toJson and fromJson recurse into each value. The
 * way out picks a conversion by the runtime value; the way in picks it by the declared field type.
 * methodOf and responseClassOf give the wire method of a request class and the class its reply
 * decodes into. Failures inside encode and decode surface as MBException, and the class keeps no
 * state.
 */
package com.velnoren.dcima.messagebus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wire form of a message: the method is the class's @MessageBusName, the body a JSON object of its
 * @MessageBusName fields. Enums travel as their constant's @MessageBusName, lists as arrays in
 * order, Date as ISO-8601 text, MBStringID, MBInetAddress and MBMACAddress as their text. Gson
 * reads and writes the JSON text only.
 */
public final class MessageBusCodec
{
    private MessageBusCodec()
    {
    }

    /**
     * Wire method of a request class.
     */
    public static String methodOf(Class<?> type)
    {
        // A class without @MessageBusName gets null from getAnnotation, so this throws
        // NullPointerException.
        return type.getAnnotation(MessageBusName.class).value();
    }

    /**
     * The nested Response class of a request class.
     */
    public static Class<?> responseClassOf(Class<?> requestType) throws MBException
    {
        // getClasses returns only public member classes, inherited ones included, so a non-public
        // Response is never found.
        for (Class<?> nested : requestType.getClasses())
        {
            if (nested.getSimpleName().equals("Response") && MBGeneralResponse.class.isAssignableFrom(nested))
            {
                return nested;
            }
        }
        throw new MBException("no Response class in " + requestType.getName());
    }

    /**
     * A message (request or response) as JSON text; a null optional field is left out.
     */
    public static String encode(Object message) throws MBException
    {
        JsonObject json = new JsonObject();
        try
        {
            for (Field field : wireFields(message.getClass()))
            {
                Object value = field.get(message);
                // A null field without @MessageBusOptional is still written, as JSON null.
                if (value != null || !field.isAnnotationPresent(MessageBusOptional.class))
                {
                    json.add(field.getAnnotation(MessageBusName.class).value(), toJson(value));
                }
            }
        }
        catch (ReflectiveOperationException | RuntimeException ex)
        {
            // Reflection failures and runtime errors, such as an enum constant lacking
            // @MessageBusName, are wrapped here, with the cause's text kept in the message.
            throw new MBException("cannot encode " + message.getClass().getSimpleName() + ": " + ex);
        }
        return json.toString();
    }

    /**
     * A new instance of type filled from JSON text. A missing field that is not optional, a value
     * of the wrong kind or an unknown enum value is an MBException; keys the type lacks are
     * ignored.
     */
    public static <T> T decode(String text, Class<T> type) throws MBException
    {
        try
        {
            // Invalid JSON, or a top-level value that is not an object, throws a runtime exception
            // that the catch below turns into MBException.
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // Field initializers run here, so an optional field missing from the text keeps
            // whatever the constructor set rather than becoming null.
            T message = type.getConstructor().newInstance();
            for (Field field : wireFields(type))
            {
                String name = field.getAnnotation(MessageBusName.class).value();
                JsonElement value = json.get(name);
                // A key present with JSON null is not missing: it goes on to fromJson, which sets
                // even a non-optional field to null.
                if (value == null)
                {
                    if (field.isAnnotationPresent(MessageBusOptional.class))
                    {
                        continue;
                    }
                    // MBException is neither reflective nor runtime, so it passes the catch below
                    // unchanged.
                    throw new MBException("missing field " + name + " in " + type.getSimpleName());
                }
                // The generic type carries the element type of a List field, e.g. Integer for
                // List<Integer>.
                field.set(message, fromJson(value, field.getGenericType(), field.isAnnotationPresent(MessageBusEmptyIsNull.class)));
            }
            return message;
        }
        catch (ReflectiveOperationException | RuntimeException ex)
        {
            throw new MBException("cannot decode " + type.getSimpleName() + ": " + ex);
        }
    }

    /**
     * Class.getFields gives public fields, inherited ones included, in no set order, so the JSON
     * key order is not fixed either.
     */
    private static List<Field> wireFields(Class<?> type)
    {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getFields())
        {
            if (field.isAnnotationPresent(MessageBusName.class) && !Modifier.isStatic(field.getModifiers()))
            {
                fields.add(field);
            }
        }
        return fields;
    }

    private static JsonElement toJson(Object value) throws ReflectiveOperationException
    {
        if (value == null)
        {
            return JsonNull.INSTANCE;
        }
        if (value instanceof List)
        {
            JsonArray array = new JsonArray();
            for (Object element : (List<?>) value)
            {
                array.add(toJson(element));
            }
            return array;
        }
        if (value instanceof Boolean)
        {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number)
        {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Enum)
        {
            Enum<?> constant = (Enum<?>) value;
            // The wire name sits on the constant's field, e.g. FW_REPOSITORY_REMOTE gives
            // "remote"; getDeclaringClass finds that field even for a constant with its own body.
            return new JsonPrimitive(constant.getDeclaringClass().getField(constant.name()).getAnnotation(MessageBusName.class).value());
        }
        if (value instanceof Date)
        {
            // Instant prints in UTC with a trailing Z, the form Instant.parse reads back in
            // fromJson.
            return new JsonPrimitive(((Date) value).toInstant().toString());
        }
        return new JsonPrimitive(value.toString());
    }

    private static Object fromJson(JsonElement value, Type type, boolean emptyIsNull) throws ReflectiveOperationException, MBException
    {
        // emptyIsNull is passed down to list elements, so a "" element becomes a null entry; an
        // empty array is not a primitive and stays an empty list.
        if (value.isJsonNull() || (emptyIsNull && value.isJsonPrimitive() && value.getAsString().isEmpty()))
        {
            return null;
        }
        if (type instanceof ParameterizedType)
        {
            // Any parameterized type is read as a List of its first type argument; a value that is
            // not an array throws IllegalStateException, which decode wraps.
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<Object>();
            for (JsonElement element : value.getAsJsonArray())
            {
                list.add(fromJson(element, elementType, emptyIsNull));
            }
            return list;
        }
        Class<?> cls = (Class<?>) type;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (cls == Integer.class)
        {
            // getAsInt also parses numeric text, so "12" and 12 both give 12. "" without
            // emptyIsNull is a NumberFormatException, which decode wraps.
            return primitive.getAsInt();
        }
        if (cls == Boolean.class)
        {
            // Unlike numbers, the text "true" is refused here; only a JSON boolean passes.
            if (!primitive.isBoolean())
            {
                throw new MBException("not a boolean: " + primitive);
            }
            return primitive.getAsBoolean();
        }
        // A number or boolean primitive gives its text here, e.g. 5 becomes "5" for a String
        // field.
        String text = primitive.getAsString();
        if (cls.isEnum())
        {
            // Constants are matched by their @MessageBusName. A constant without one makes
            // getAnnotation return null and the lookup throw.
            for (Field constant : cls.getFields())
            {
                if (constant.isEnumConstant() && text.equals(constant.getAnnotation(MessageBusName.class).value()))
                {
                    return constant.get(null);
                }
            }
            throw new MBException("unknown " + cls.getSimpleName() + " value " + text);
        }
        if (cls == Date.class)
        {
            // Text that Instant.parse cannot read, such as an instant without its zone suffix,
            // throws DateTimeParseException, which decode wraps.
            return Date.from(Instant.parse(text));
        }
        if (cls == String.class)
        {
            return text;
        }
        // Other types need a public String constructor. An exception it throws, such as
        // UnknownHostException from MBInetAddress, arrives as InvocationTargetException and
        // becomes MBException.
        return cls.getConstructor(String.class).newInstance(text);
    }
}
