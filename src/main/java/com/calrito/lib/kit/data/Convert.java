/*
 * Maps between JSON objects and plain data classes by reflection. toDto builds an instance with
 * its no-argument constructor and fills fields through value, which converts scalars and recurses
 * into nested objects through toDto and into lists element by element. toMapFromObject goes the
 * other way and flattens fields to strings. Both use fields, which gathers the instance fields of
 * the class and its superclasses and opens them to reflection.
 */
package com.calrito.lib.kit.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps JSON to DTOs and DTOs to form fields by field name: a DTO's fields carry the JSON keys.
 */
public final class Convert {

    private Convert() {
    }

    /**
     * A new instance of cls with each field set from the same-named key; keys that are absent or
     * null leave the field alone. Returns null when the JSON does not fit the class.
     */
    public static Object toDto(JSONObject json, Class<?> cls) {
        if (json == null) {
            return null;
        }
        try {
            // A missing no-argument constructor, or any conversion failure below, ends in the
            // catch, and the result is null rather than a partly filled object.
            Object dto = cls.getDeclaredConstructor().newInstance();
            for (Field field : fields(cls)) {
                if (json.has(field.getName()) && !json.isNull(field.getName())) {
                    field.set(dto, value(json.get(field.getName()), field.getType(), field.getGenericType()));
                }
            }
            return dto;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The DTO's non-null fields as strings, for a form post.
     */
    public static Map<String, String> toMapFromObject(Object dto) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Nested DTOs and lists become their String.valueOf text under one key, not separate
            // keys.
            for (Field field : fields(dto.getClass())) {
                Object value = field.get(dto);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come before superclass fields, walking up to but not including Object.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and compiler-made fields are skipped, so they are never read
                // from or written to JSON.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object value(Object raw, Class<?> type, Type generic) throws Exception {
        if (type == String.class) {
            return String.valueOf(raw);
        }
        if (type == Long.class || type == long.class) {
            // Numbers are narrowed with the Number accessors, so 3.9 becomes 3. Strings are
            // parsed, and a bad string throws NumberFormatException, which toDto turns into null.
            return raw instanceof Number ? ((Number) raw).longValue() : Long.valueOf(String.valueOf(raw));
        }
        if (type == Integer.class || type == int.class) {
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.valueOf(String.valueOf(raw));
        }
        if (type == Float.class || type == float.class) {
            return raw instanceof Number ? ((Number) raw).floatValue() : Float.valueOf(String.valueOf(raw));
        }
        if (type == Double.class || type == double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.valueOf(String.valueOf(raw));
        }
        if (type == Boolean.class || type == boolean.class) {
            if (raw instanceof Number) {
                // Numeric booleans go through intValue: 2 gives true, while 0 and also 0.5 give
                // false.
                return ((Number) raw).intValue() != 0;
            }
            return "true".equalsIgnoreCase(String.valueOf(raw)) || "1".equals(String.valueOf(raw));
        }
        if (List.class.isAssignableFrom(type)) {
            // The element type must be a plain class such as List<Foo>, because of the cast to
            // Class below, and the JSON value must be an array.
            Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : value(array.get(i), (Class<?>) element, element));
            }
            return list;
        }
        if (raw instanceof JSONObject) {
            // A nested object that cannot be mapped comes back null and is still set on the field.
            return toDto((JSONObject) raw, type);
        }
        throw new IllegalArgumentException(type + " from " + raw);
    }
}
