package com.cylavel.gamebox.util;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app: the logged-in user and the device, sent with the details request.
 */
public class MyApplication extends Application {
    public static boolean isLogined = false;
    public static String username;
    public static String id;
    public static String imei;
    public static String phoneType = Build.MODEL;

    @Override
    public void onCreate() {
        super.onCreate();
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Fresco.initialize(this);
    }
}
