/*
 * Converts between JSON text and objects with one shared Gson: a JSON array becomes a list and a
 * JSON object becomes a string-keyed map, with each element converted to the given class, and
 * objects or lists go back to JSON text.
 */
package com.dranero.adcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** JSON through Gson. Text that does not parse gives null. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Any failure, such as null text, text that is not an array or an element that does not fit
     * cls, gives null for the whole list, never a partial one.
     */
    public static <T> List<T> parseJsonStringToObjectList(String json, Class<T> cls) {
        try {
            List<T> list = new ArrayList<T>();
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(GSON.fromJson(e, cls));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> Map<String, T> parseJsonToMap(String json, Class<T> cls) {
        try {
            Map<String, T> map = new HashMap<String, T>();
            // Keys keep their JSON text, but the HashMap does not keep their order.
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                map.put(e.getKey(), GSON.fromJson(e.getValue(), cls));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToJson(Object o) {
        return GSON.toJson(o);
    }

    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }
}
