/*
 * Keeps the running Application in static fields so code without a Context can reach it, and holds
 * one shared Handler. onCreate also sets up GConfig with this instance before any screen uses it.
 */
package com.tortalix.whatsstreet;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortalix.whatsstreet.config.GConfig;

public class WhatsstreetApplication extends Application {
    /**
     * Set only in onCreate, so getBaiduApplication and getInstance return null until then.
     */
    private static Context mContext;
    private static WhatsstreetApplication mInstance;
    private static Handler mApplicationHandler = null;

    public WhatsstreetApplication() {
        if (mApplicationHandler==null) {
            // The no-argument Handler binds to the Looper of the thread that constructs the
            // application.
            mApplicationHandler = new Handler();
        }
    }
    public static Handler getApplicationHandler() {
        if (mApplicationHandler==null) {
            Looper.prepare();
            mApplicationHandler = new Handler();
            Looper.loop();
        }
        return mApplicationHandler;
    }
    public static WhatsstreetApplication getBaiduApplication() {
        return (WhatsstreetApplication) mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mInstance = this;
        // before any screen inflates a ShowColumnsImageButton, which reads it
        GConfig.createInstance(this);
    }

    public static WhatsstreetApplication getInstance() {
        return mInstance;
    }
}
