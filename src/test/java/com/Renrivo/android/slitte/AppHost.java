package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android for the app under Robolectric: runs the services and opens the
 * activities that the app starts, and lets the main looper run what is posted to it.
 */
public class AppHost {

    /** runs the services the app has started since the last call, as Android would */
    public static void runStartedServices() {
        Intent intent;
        // Drains the queue, so services started by a service also run in this call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Flags 0 and start id 1, as for the first start of a service.
            Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1);
        }
    }

    /** lets the app work (services, main looper, background threads) until the condition holds */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The timeout runs on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so it always runs at least once, and a
            // condition that holds at the deadline still counts.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, and the thread's interrupt status is
                // not set again.
                return false;
            }
        }
    }

    /** lets the main looper's clock run on, so that delayed work is done */
    public static void advance(long millis) {
        // Moves the looper's clock forward and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** opens the next activity the app asked for, as Android would; null when there is none */
    public static Activity openStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component is still taken off the queue; it is dropped here and gives
        // null.
        if (intent == null || intent.getComponent() == null) return null;
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class stops the test instead of being skipped.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
