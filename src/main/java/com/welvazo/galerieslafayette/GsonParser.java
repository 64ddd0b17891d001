/*
 * Lazily builds one Gson instance, shared by all callers, that reads WPDate and RFC2822Date fields
 * through their custom deserializers.
 */
package com.welvazo.galerieslafayette;

import com.welvazo.galerieslafayette.model.WPDate;
import com.welvazo.galerieslafayette.util.WPDateDeserializer;
import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.welvazo.paymentapi.gson.deserializer.RFC2822DateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonParser {
    private static Gson gsonParser = null;

    public static Gson getSharedParser() {
        // Built on the first call; every later call returns the same instance, so the adapters
        // registered here apply to all callers.
        if(gsonParser == null) {
            // Perform one-time initialization
            GsonBuilder gsonb = new GsonBuilder();
            WPDateDeserializer wpds = new WPDateDeserializer();
            RFC2822DateDeserializer ds = new RFC2822DateDeserializer();
            gsonb.registerTypeAdapter(WPDate.class, wpds);
            gsonb.registerTypeAdapter(RFC2822Date.class, ds);
            gsonParser = gsonb.create();
        }

        return gsonParser;
    }
}
