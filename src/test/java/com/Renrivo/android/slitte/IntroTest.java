/*
 * Runs the intro screen StartLoginActivity as the app opens it when login is forced and nobody is
 * logged in, against a StandInServer. start resets the app's singletons through LoginTest.restart,
 * turns on forceLogin in the settings, builds SlitteActivity, and builds the intro from the intent
 * that SlitteActivity started. The tests check the intro's animation against the main looper's
 * clock, its video, its why text and its back handling. One test follows a login through the
 * TobitLoginActivity the intro started, up to the reopened main screen.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.Renrivo.android.slitte.manager.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private StandInServer server;
    private ActivityController<StartLoginActivity> controller;
    private StartLoginActivity intro;
    private long created;

    @Before
    public void start() throws Exception {
        server = new StandInServer(0);
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        // The singletons are cleared before the settings are set, so the newly made
        // SettingsManager holds forceLogin.
        LoginTest.restart();
        SettingsManager.setSettings("{\"forceLogin\":true}");
        // the main screen opens the intro, as nobody is logged in
        Robolectric.buildActivity(SlitteActivity.class).setup();
        // Taken after the main screen's setup, as the start of the intro's animation clock.
        created = SystemClock.uptimeMillis();
        // Built from the intent the main screen started, so the intro gets the extras the app gave
        // it.
        controller = Robolectric.buildActivity(StartLoginActivity.class, next(StartLoginActivity.class)).setup();
        intro = controller.get();
    }

    @After
    public void stop() {
        System.clearProperty("slitte.server");
        server.stop();
    }

    /** the next activity the app started of that class */
    private static Intent next(Class<?> activity) {
        Intent intent;
        // Intents of other classes are taken off the queue and dropped during the search; an
        // AssertionError follows when none matches.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) return intent;
        }
        throw new AssertionError(activity + " was not started");
    }

    private float subtitleAlpha() {
        return intro.findViewById(R.id.ivSubtitle).getAlpha();
    }

    @Test
    public void forcedLoginFromTheIntroToTheMainScreen() throws Exception {
        VideoView video = intro.findViewById(R.id.vvBackground);
        // The background video is the raw resource, named by its id at the end of the URI.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.start_login_background));
        MediaPlayer player = new MediaPlayer();
        // Preparing a player through the listener makes the intro set it to loop.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        // shown, the intro ran its animation (1.5 s delay, 0.5 s): the logo moved up, the subtitle faded in
        assertTrue(SystemClock.uptimeMillis() - created >= 2000);
        assertEquals(1f, subtitleAlpha(), 0);
        assertEquals(intro.getResources().getDimension(R.dimen.start_logo_y_translation), intro.findViewById(R.id.llMainContent).getTranslationY(), 0);
        // Another 1.5 s of clock time is needed before the buttons are fully shown.
        AppHost.advance(1500);
        assertEquals(1f, intro.findViewById(R.id.llButtons).getAlpha(), 0);

        // the login screen was made after 1 s, and waits hidden
        TobitLoginActivity screen = Robolectric.buildActivity(TobitLoginActivity.class, next(TobitLoginActivity.class)).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.llLoginForm).getVisibility());
        // btnNext on the intro reveals the hidden form in the other activity.
        intro.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llLoginForm).getVisibility());
        ((EditText) screen.findViewById(R.id.etAlias)).setText("alan@example.org");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("turing-machine");
        screen.findViewById(R.id.btnLogin).performClick();
        // LoginTest.await idles the main looper for up to about 5 s until the intro finishes.
        LoginTest.await(intro::isFinishing);
        assertTrue(screen.isFinishing());
        // The main screen is started again with INTENT_ACTION_RELOAD_TAPP set to true.
        assertTrue(next(SlitteActivity.class).getBooleanExtra("INTENT_ACTION_RELOAD_TAPP", false));
    }

    @Test
    public void restoredIntroWhyOnceAndDoubleBack() {
        // restored after it finished, the intro skips its animation
        long restored = SystemClock.uptimeMillis();
        // recreate destroys the intro and restores it from its saved state.
        controller.recreate();
        intro = controller.get();
        AppHost.advance(20);
        // Less than 100 ms of clock time passed, so the animation was not replayed, yet the
        // subtitle is fully shown.
        assertTrue(SystemClock.uptimeMillis() - restored < 100);
        assertEquals(1f, subtitleAlpha(), 0);

        View why = intro.findViewById(R.id.btnWhy);
        why.performClick();
        // 300 ms lets the why text appear; the button is then disabled, so it works only once.
        AppHost.advance(300);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.tvWhyText).getVisibility());
        assertFalse(why.isEnabled());

        intro.onBackPressed();
        assertEquals(intro.getString(R.string.exit_toast_text), ShadowToast.getTextOfLatestToast());
        // After 600 ms the first press is more than 500 ms old, so the next press counts as a
        // first press again.
        AppHost.advance(600);
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // the second press within 500 ms ends the app
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            intro.onBackPressed();
            fail();
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
            assertTrue(intro.isFinishing());
        } finally {
            // Removed in finally, so later code runs without this manager.
            System.setSecurityManager(null);
        }
    }
}
