package com.eldaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldaro.activities.SplashScrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the launcher activity under Robolectric with the server stand-in
 * running, lets the app go on by itself and writes a PNG of each screen it reaches to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(SplashScrActivity.class).setup().get();
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> "
                    + Screens.write(activity, screen + "-" + activity.getClass().getSimpleName()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
