package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the app as Android would (run with -Dtest=Launcher): the manifest's launcher activity, then
 * every activity the app opens, for about ten seconds of app time; prints where the app went and
 * what the screen shows. Without -Dslitte.server it starts the stand-in server itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StandInServer server = null;
        // When the property is given, the app uses that server and none is started here.
        if (System.getProperty("slitte.server") == null) {
            server = new StandInServer(0);
            System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        }
        // The launcher activity comes from the manifest; with none, the launch intent is null and
        // the test fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + screen.getClass().getSimpleName());
        // Each step takes 200 ms of looper time, so 50 steps come to 10 s. waitFor never meets its
        // condition, so it also gives background threads about 100 ms of real time per step.
        for (int step = 0; step < 50; step++) {
            AppHost.waitFor(() -> false, 100);
            AppHost.advance(200);
            // At most one activity is opened per step; any further ones wait for the next step.
            Activity next = AppHost.openStartedActivity();
            if (next != null) {
                System.out.println("opened " + next.getClass().getSimpleName());
                screen = next;
            }
        }
        System.out.println("activity: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        // Stops only a server this test started.
        if (server != null) server.stop();
    }

    /** the visible texts and the URLs the web views loaded */
    private static void print(View view) {
        // A hidden view hides its children too, so none of them is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl() + " " + shadowOf((WebView) view).getLastAdditionalHttpHeaders());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
