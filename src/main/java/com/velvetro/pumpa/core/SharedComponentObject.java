/*
 * Holds one process-wide AppComponent in a static field set by create; getComponent returns null
 * until create runs.
 */
package com.velvetro.pumpa.core;

import android.content.Context;

public class SharedComponentObject {
    public static AppComponent component;

    public static void create(final Context context) {
        component = DaggerAppComponent.builder().appModule(new AppModule(context)).build();
    }

    public static AppComponent getComponent() {
        return component;
    }
}
