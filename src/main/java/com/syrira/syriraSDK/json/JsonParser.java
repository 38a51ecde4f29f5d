/*
 * Maps JSON text onto an existing object by reflection. parse builds the JSONObject, and fill
 * walks the object's class hierarchy and sets each matching field. convert turns each JSON value
 * into the field's declared type and calls itself for list items, map values and nested models. A
 * value that fails to convert is logged and leaves only that field unchanged.
 */
package com.syrira.syriraSDK.json;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.logs.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a model's declared fields (superclasses too) from JSON. The key of a field is its
 * AlternativeName, else its name; NoJson and static fields are skipped; absent or null keys keep
 * the field's default.
 */
public class JsonParser {

    /**
     * Returns target, filled as far as the JSON allows; errors are logged, not thrown.
     */
    public static Object parse(Object target, String json) {
        // If the text is not valid JSON, the JSONObject constructor throws, the error is logged
        // and target is returned unchanged.
        try {
            fill(target, new JSONObject(json));
        } catch (Exception e) {
            Logger.d("JsonParser: " + e);
        }
        return target;
    }

    private static void fill(Object target, JSONObject json) {
        // Starts with the concrete class and walks up to, but not including, Object; a subclass
        // field and a superclass field that map to the same key both get set.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Compiler-made fields such as the outer reference of an inner class are skipped,
                // so they cannot be overwritten from JSON.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(NoJson.class)) {
                    continue;
                }
                AlternativeName alternative = field.getAnnotation(AlternativeName.class);
                String key = alternative != null ? alternative.value() : field.getName();
                // A missing key or a JSON null leaves the field's initial value in place.
                if (!json.has(key) || json.isNull(key)) {
                    continue;
                }
                // Errors are handled one field at a time, so a bad value stops only its own field.
                try {
                    Object value = convert(json.get(key), field.getType(), field.getGenericType());
                    // convert gives null when the value does not fit the type, such as a string
                    // for a model field; the field is then left as it was.
                    if (value != null) {
                        // Needed to set private fields.
                        field.setAccessible(true);
                        field.set(target, value);
                    }
                } catch (Exception e) {
                    Logger.d("JsonParser: field " + key + ": " + e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type, Type generic) throws Exception {
        if (type == String.class) {
            // Any value is turned into a string: 5 becomes "5", and an object becomes its JSON
            // text.
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers arrive as Number or as text parsed to a double; "12.7" becomes 12 because
            // intValue truncates.
            return ((Number) number(value)).intValue();
        }
        if (type == long.class || type == Long.class) {
            // Text goes through Double, so "9007199254740993" becomes 9007199254740992; a JSON
            // number keeps its exact long value.
            return ((Number) number(value)).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) number(value)).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) number(value)).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // A Boolean is kept as it is; anything else is parsed from text, so "TRUE" gives true
            // but 1 gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            // Raw JSON types and Object fields get the org.json value unchanged.
            return value;
        }
        // Uses the last type argument: List<Foo> gives Foo and Map<String, Foo> gives Foo; a raw
        // type keeps Object, so items pass through unchanged.
        Type itemType = Object.class;
        if (generic instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
            itemType = arguments[arguments.length - 1];
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // An interface type becomes an ArrayList; a concrete list class needs an accessible
            // no-argument constructor, or the field is logged and skipped.
            List<Object> list = type.isInterface() ? new ArrayList<>() : (List<Object>) type.newInstance();
            for (int i = 0; i < array.length(); i++) {
                // Null items are dropped, so [1,null,2] becomes a two-item list.
                if (!array.isNull(i)) {
                    list.add(convert(array.get(i), raw(itemType), itemType));
                }
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type) && value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // An interface type becomes a HashMap; a concrete map class is built through its
            // no-argument constructor.
            Map<String, Object> map = type.isInterface() ? new java.util.HashMap<String, Object>() : (Map<String, Object>) type.newInstance();
            Type mapValueType = itemType;
            // For a field of a raw subclass, such as a class extending HashMap<String, Bar>, the
            // value type comes from that class's generic superclass.
            if (!(generic instanceof ParameterizedType) && type.getGenericSuperclass() instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments();
                mapValueType = arguments[arguments.length - 1];
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries with null values are left out of the map.
                if (!object.isNull(key)) {
                    map.put(key, convert(object.get(key), raw(mapValueType), mapValueType));
                }
            }
            return map;
        }
        if (value instanceof JSONObject) {
            // Any other class is built through its declared no-argument constructor and filled
            // recursively; a class without one throws, and the field is logged.
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            fill(model, (JSONObject) value);
            return model;
        }
        // Reached when the value does not match the type, such as a list field given an object or
        // an enum field given a string.
        return null;
    }

    private static Object number(Object value) {
        // A string that is not a number throws NumberFormatException, which fails only the current
        // field.
        return value instanceof Number ? value : Double.valueOf(String.valueOf(value));
    }

    /**
     * Type variables and wildcards become Object, so their items are kept as raw JSON values.
     */
    private static Class<?> raw(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
