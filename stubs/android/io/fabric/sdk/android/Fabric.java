/*
 * Stand-in for Fabric (not served): keeps the kits it is started with, one per class.
 */
package io.fabric.sdk.android;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public final class Fabric {
    private static final Fabric INSTANCE = new Fabric();
    private final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            INSTANCE.kits.put(kit.getClass(), kit);
        }
        return INSTANCE;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        return type.cast(INSTANCE.kits.get(type));
    }
}
