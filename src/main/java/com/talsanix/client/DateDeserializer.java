/*
 * Turns a JSON string primitive into a Date for Gson by parsing it with a millisecond ISO 8601
 * pattern, after rewriting a trailing Z as the +0000 offset that the pattern's Z letter accepts. A
 * string that fails to parse is reported and yields null.
 */
package com.talsanix.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
        return parseDate(elem);
    }

    private static Date parseDate(JsonElement elem) {
        // A new formatter is built on each call, so concurrent parses share no formatter state.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        Date date = null;
        String value = elem.getAsJsonPrimitive().getAsString();
        value = value.replaceAll("Z$", "+0000");
        try {
            date = iso8601Format.parse(value);
        } catch (ParseException e) {
            PlacerService.reportException(e);
        }
        return date;
    }
}
