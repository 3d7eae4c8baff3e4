package com.cylavel.gamebox.util;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cylavel.gamebox.network.HttpUrl;
import com.cylavel.gamebox.server.GameBoxServer;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/**
 * The application Robolectric runs the tests with: Fresco starts, the app talks to the stub server
 * (started once, on a free port) and each test starts logged out.
 */
public class TestMyApplication extends MyApplication {
    private static String serverUrl;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        try {
            if (serverUrl == null) {
                serverUrl = new GameBoxServer(0).getBaseUrl();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HttpUrl.URL_RELEASE = serverUrl;
        // Downloads lies in external storage, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        isLogined = false;
        username = null;
        id = null;
    }

    /** Runs the main looper until done holds, as the server's answers arrive. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
