package com.eldaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives screens as a user would: runs the main looper while the app's requests go out. */
public final class Ui {

    private Ui() {
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a condition that may throw, such as a question to the server. */
    public static void eventually(String what, Callable<Boolean> done) {
        waitFor(what, () -> {
            try {
                return done.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Waits for the next activity the app starts, checks its class and starts it. */
    public static <T extends Activity> T next(Class<T> expected) {
        return open(expected, started(expected));
    }

    /** The intent of the next screen the app starts, checked for its class. */
    public static Intent started(Class<? extends Activity> expected) {
        waitFor(expected.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The rows of a pull-to-refresh list, without its header. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static void waitForRows(ListView list, int count) {
        waitFor(count + " rows", () -> list.getAdapter() != null && rows(list).getCount() == count);
    }

    /** Whether the view, or a text view inside it, shows exactly this text. */
    public static boolean shows(View view, String text) {
        return named(view, text) != null;
    }

    /** The view showing exactly this text. */
    public static View named(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = named(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The mails the server stand-in has "sent" to this address. */
    public static JSONObject outbox(String email) throws Exception {
        try (InputStream in = new URL(TestServer.start() + "_outbox?email=" + email).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public static String lastMail(String email) throws Exception {
        JSONObject box = outbox(email);
        assertNotNull(box);
        return box.getJSONArray("mails").getJSONObject(box.getJSONArray("mails").length() - 1).getString("body");
    }
}
