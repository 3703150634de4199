/*
 * Holds the application context and one Volley request queue in static fields set in onCreate, so
 * any class can reach them without a Context; both getters return null before onCreate runs.
 */
package com.talrivex.magnifier;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {

    private static Context sContext;
    private static RequestQueue sRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sRequestQueue = Volley.newRequestQueue(sContext);
    }

    public static Context getAppContext() {
        return sContext;
    }

    /** The process-wide Volley queue. */
    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }
}
