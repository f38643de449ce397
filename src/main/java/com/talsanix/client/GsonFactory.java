package com.talsanix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The Gson the SDK reads and writes its server JSON with.
 */
public class GsonFactory {
    public static Gson createGson() {
        // dates go out in the form DateDeserializer reads
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }
}
