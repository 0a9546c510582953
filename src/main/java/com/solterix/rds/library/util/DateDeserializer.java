/*
 * Gson deserializer that parses a JSON string in the form yyyy-MM-dd'T'HH:mm:ss into a Date, using
 * the device's default locale and time zone.
 */
package com.solterix.rds.library.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {
    /**
     * One static SimpleDateFormat is shared by all instances; it is used under the class lock, as
     * it is not thread-safe.
     */
    private static SimpleDateFormat format;
    @Override
    public Date deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString();
        synchronized (DateDeserializer.class) {
            if(format == null){
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            }
            // Parsing reads from the start of the string and ignores trailing text, so a zone
            // suffix is dropped. Text that does not match, such as a date without the time part,
            // prints the error and yields null instead of throwing.
            try {
                return format.parse(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
