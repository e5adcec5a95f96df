package com.nordavia.textiledictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start (not a test): launches the manifest's launcher activity against the back-end stand-in,
 * as the device would, and prints what the home screen shows.
 */
public class Start extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ShadowPausedAsyncTask.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        await(() -> text(home, R.id.wod_term).length() > 0);
        System.out.println("Word of the day: " + text(home, R.id.wod_term));
        System.out.println("Today: " + text(home, R.id.today_date));
    }
}
