/*
 * One shared Gson does all conversions; null or empty text returns null, or an empty list, before
 * any parsing, so callers must check for null.
 */
package com.zalmevel.app.util.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** Gson conversions; a parse failure gives null (an empty list for getObjects). */
public class GsonUtil {

    /**
     * Gson can serve several threads at once, so a single instance is used by every call.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getObject(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Taking a Type lets generic targets be parsed, such as a list type from
            // SimpleCacheCallback.getType.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Like getObject, but lenient about the text (JsonParser accepts single quotes etc.). */
    public static <T> T getObjectForParser(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return GSON.fromJson(element, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Parses a JSON array into a list of clazz. */
    public static <T> ArrayList<T> getObjects(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // Throws when the text is an object rather than an array, which ends in the catch with
            // an empty list.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            // A failure part way keeps the elements already parsed; an array whose third element
            // fails gives a list of two.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Gson leaves out null fields by default, so they are absent from the JSON.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static JSONObject toJSONObject(Object object) {
        try {
            return new JSONObject(GSON.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the object serializes to something other than a JSON object, e.g.
            // a list gives "[...]"; the result is then an empty object, never null.
            return new JSONObject();
        }
    }
}
