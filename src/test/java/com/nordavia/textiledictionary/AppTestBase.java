package com.nordavia.textiledictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Points the app's meta-data URLs at the back-end stand-in and holds the screens' downloads until
 * finishDownloads() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String[] KEYS = {"keyAll", "keyWod", "keySurprise", "keyTerm"};
    private final List<Runnable> downloads = new ArrayList<>();
    private ConnectivityManager connectivity;
    private NetworkInfo network;
    private Bundle metaData;

    @Before
    public void aimAtBackend() throws Exception {
        String base = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : KEYS) {
            metaData.putString(key, metaData.getString(key).replace("https://app-backend.example/api", base));
        }
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    void finishDownloads() {
        while (!downloads.isEmpty()) downloads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for work on other threads such as list filtering. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Points the meta-data URLs at a path that the back end answers with 404, so downloads fail. */
    void failDownloads() {
        for (String key : KEYS) {
            metaData.putString(key, metaData.getString(key).replace("/api", "/api/missing"));
        }
    }

    void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asserts that from started an activity of that type, and launches it with the same intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
