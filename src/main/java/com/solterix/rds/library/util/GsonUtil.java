package com.solterix.rds.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * JSON reading and writing. Dates are read from epoch milliseconds or from
 * "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd'T'HH:mm:ss" strings; they are written as strings, or as
 * milliseconds once setDateAsTimestamp(true) is called.
 */
public class GsonUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Static and shared, so the switch affects every later serialization in the process.
     */
    private static boolean dateAsTimestamp = false;

    public static void setDateAsTimestamp(boolean asTimestamp) {
        dateAsTimestamp = asTimestamp;
    }

    /**
     * Returns null when the text is null or does not match the class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Any parse error, including a type mismatch, is swallowed and yields null.
            return getGson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String ToJson(Object object) {
        return getGson().toJson(object);
    }

    private static Gson getGson() {
        // A new Gson is built on every call, so a change of dateAsTimestamp takes effect at once.
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            if (dateAsTimestamp)
                return new JsonPrimitive(date.getTime());
            return new JsonPrimitive(ApiDateUtil.dateToString(date, DATE_FORMAT));
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            String value = json.getAsString();
            // Only whole integer strings, optionally negative, are read as epoch milliseconds.
            if (value.matches("-?\\d+"))
                return new Date(Long.parseLong(value));
            Date date = ApiDateUtil.stringToDate(value, DATE_FORMAT);
            // Strings not in DATE_FORMAT are handed on to DateDeserializer.
            return date != null ? date : new DateDeserializer().deserialize(json, type, context);
        }
    }
}
