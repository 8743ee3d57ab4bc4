/*
 * Checks that the launcher splash hands over to the pre-login page after a delay. Simulated time
 * on the main looper is advanced in two steps: nothing may start after one second, but the
 * pre-login page must start within two. The captured intent then builds that page, whose login and
 * signup buttons must be visible.
 */
package com.eldaro;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eldaro.activities.SplashScrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.viewflow.example.PreLoginPage;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenPreLoginPage() {
        SplashScrActivity splash = Robolectric.buildActivity(SplashScrActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Peeking leaves the started-activity queue untouched, so the get after the next second
        // still sees any intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Two seconds in total must be enough for the splash to start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PreLoginPage.class.getName(), next.getComponent().getClassName());

        // Building with the captured intent passes the page any extras the splash put into it.
        PreLoginPage page = Robolectric.buildActivity(PreLoginPage.class, next).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_login_btn).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_signup_btn).getVisibility());
    }
}
