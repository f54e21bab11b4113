/*
 * Turns JSON text into objects through one shared Gson instance, either a single object by class
 * or a JSON array into a list built element by element.
 */
package com.quadalio.payment.threelib.retrofit.rsa;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T gsonToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** A JSON array as a mutable list of cls; empty for null or empty text. */
    public static <T> List<T> gsonToObjectList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // parseString throws on malformed text, and getAsJsonArray throws when the top level is
        // not an array, so only the blank case returns quietly.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
