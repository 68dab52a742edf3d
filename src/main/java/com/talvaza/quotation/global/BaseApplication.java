/*
 * Application class that installs multidex before anything else runs, then initializes Firebase.
 * It enables messaging auto-init and subscribes the install to the "globalquotation" topic. It
 * also holds the process's lazily created Volley queue.
 */
package com.talvaza.quotation.global;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class BaseApplication extends Application {
    private RequestQueue requestQueue;

    /** The app's one Volley queue, so that requests share its threads instead of each starting a new queue. */
    public static synchronized RequestQueue requestQueue(Context context) {
        // The cast only works if the manifest names BaseApplication as the application class.
        // Otherwise it throws ClassCastException.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        // Being static synchronized, concurrent first calls cannot create two queues.
        if (app.requestQueue == null) app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded from then on.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("globalquotation");
    }
}
