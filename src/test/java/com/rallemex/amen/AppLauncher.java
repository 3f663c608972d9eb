package com.rallemex.amen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric, its host here (not part of the default test run): starts the server replacement,
 * points the server setting at it, starts the manifest's launcher activity as Android does, follows the screens it
 * opens until they settle, prints which activity shows and saves a PNG of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = AppDriver.follow(AppDriver.start(launch), 3000);
        File png = AppDriver.screenshot(shown, "screen");
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }
}
