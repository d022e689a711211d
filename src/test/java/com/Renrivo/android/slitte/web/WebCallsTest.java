/*
 * Drives the page calls of the main activity's web views through the "chaynsLocationCalls"
 * JavaScript interface and checks the script each call runs back in the page. Each call is a JSON
 * object with a numeric action and a value holding the callback name and its arguments. setUp
 * clears the Barforce terminal singleton, sets a single tapp, starts the activity and takes its
 * site web view by reflection. send reads back the last script the shadow saw. The calls tested
 * are auth-provider login, the tapp list, volume, the Barforce display, storage and printer, and
 * BLE scanning.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.Renrivo.android.slitte.AppHost;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.barforce.BarforceTerminal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;

/** The seven page calls, sent by the pages of the main screen (the site's in the drawer, a tapp's) and answered in them. */
@RunWith(RobolectricTestRunner.class)
public class WebCallsTest {
    Activity activity;
    ChaynsLocationWebView view;

    @Before
    public void setUp() throws Exception {
        Field terminal = BarforceTerminal.class.getDeclaredField("INSTANCE");
        terminal.setAccessible(true);
        // Clearing the static instance gives each test a new terminal, so displays, slots and
        // prints from another test don't carry over.
        terminal.set(null, null);
        TabManager.getINSTANCE().setTapps("[{'tappID':7,'text':'News','url':'https://x.example/news','icon':'fa-home'}]");
        // the app's main screen: its drawer shows the site's page, the first tapp its page
        activity = Robolectric.buildActivity(SlitteActivity.class).setup().get();
        // Lets the activity's delayed startup work run, so the site view and the tapp's fragment
        // exist.
        AppHost.advance(500);
        Field site = SlitteActivity.class.getDeclaredField("webviewChaynsSite");
        site.setAccessible(true);
        view = (ChaynsLocationWebView) site.get(activity);
        // Drops activities started during startup, so getNextStartedActivity sees only what a call
        // starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** window.chaynsLocationCalls.jsonCall(json) as the page calls it; returns the script run in the page */
    String send(String json) throws Exception {
        return send(view, json);
    }

    static String send(WebView page, String json) throws Exception {
        Object js = shadowOf(page).getJavascriptInterface("chaynsLocationCalls");
        // Resets the shadow's last evaluated script, so a call that runs no script returns null
        // instead of an older one.
        page.evaluateJavascript(null, null);
        // Single quotes become double quotes so the tests can write JSON without escapes; the
        // script is mapped back the same way.
        js.getClass().getMethod("jsonCall", String.class).invoke(js, json.replace('\'', '"'));
        // Answers are posted to the main thread and run only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return script == null ? null : script.replace('"', '\'');
    }

    @Test
    public void authProviderLogin() throws Exception {
        assertNull(send("{'action':160,'value':{'callback':'cb','provider':1}}"));
        // Provider 1 opens a login page forcing Google, and nothing is answered yet.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("enforceLogin=Google"));
        // the provider's redirect brings the token back
        LoginManager.getInstance().handelAuthProviderToken(Uri.parse("https://app.example/?accessToken=tok&provider=Google&redirectUri=uri"));
        shadowOf(Looper.getMainLooper()).idle();
        // The answer waits for the redirect: redirectUri, the token and the original provider
        // number go to the saved callback.
        assertEquals("cb({'redirectURI':'uri','provider':1,'token':'tok'});", shadowOf(view).getLastEvaluatedJavascript().replace('"', '\''));
    }

    @Test
    public void getTappsFromATappsPage() throws Exception {
        WebView page = ((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getWebView();
        // Sent from the tapp's own page; tappID becomes id and text becomes showName.
        assertEquals("cb([{'id':7,'showName':'News','url':'https://x.example/news','icon':'fa-home'}]);",
                send(page, "{'action':194,'value':{'callback':'cb'}}"));
    }

    @Test
    public void controlVolume() throws Exception {
        AudioManager audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Alarm is clamped from 99 to the stream's maximum, the unknown "nothing" is dropped, and
        // media 3 is applied to the music stream.
        assertEquals("cb({'alarm':" + max + ",'media':3});",
                send("{'action':195,'value':{'callback':'cb','volumes':{'media':3,'alarm':99,'nothing':1}}}"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void barforceSetDisplayAndStorageInfo() throws Exception {
        assertEquals("cb({'slots':10,'storage':[]});", send("{'action':187,'value':{'callback':'cb'}}"));
        // With storageIndex and identifier the html is only stored, so the display stays empty.
        assertEquals("show({'status':0});",
                send("{'action':186,'value':{'callback':'show','storageIndex':2,'identifier':'menu','html':'<p>'}}"));
        assertNull(BarforceTerminal.getInstance().getDisplay());
        assertEquals("cb({'slots':10,'storage':[{'identifier':'menu','index':2}]});", send("{'action':187,'value':{'callback':'cb'}}"));
        // html with no slot is shown at once.
        send("{'action':186,'value':{'callback':'show','html':'<b>'}}");
        assertEquals("<b>", BarforceTerminal.getInstance().getDisplay());
        // A slot index with no html shows what that slot holds.
        send("{'action':186,'value':{'callback':'show','storageIndex':2}}");
        assertEquals("<p>", BarforceTerminal.getInstance().getDisplay());
        assertEquals("show({'error':{'message':'Storage slot is empty'},'status':-1});",
                send("{'action':186,'value':{'callback':'show','storageIndex':3}}"));
        // With 10 slots, index 10 is refused and the display keeps its previous page despite
        // applyToDisplay.
        assertEquals("show({'error':{'message':'No storage slot 10'},'status':-1});",
                send("{'action':186,'value':{'callback':'show','storageIndex':10,'html':'<p>','applyToDisplay':true}}"));
        assertEquals("<p>", BarforceTerminal.getInstance().getDisplay());
    }

    @Test
    public void barforcePrint() throws Exception {
        assertEquals("cb({'state':0,'status':0});",
                send("{'action':158,'value':{'callback':'cb','printJob':{'html':{'text':'<h1>Bon</h1>'}}}}"));
        // An image job is printed from its base64 data alongside the html one.
        send("{'action':158,'value':{'callback':'cb','printJob':{'image':{'base64':'iVBO'}}}}");
        assertEquals("[<h1>Bon</h1>, iVBO]", BarforceTerminal.getInstance().getPrinted().toString());
        // A job with neither html nor image fails with state -1.
        assertEquals("cb({'error':{'exception':'Nothing to print'},'state':-1});",
                send("{'action':158,'value':{'callback':'cb','printJob':{'quality':1}}}"));
    }

    @Test
    public void findBleAirdentify() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // With Bluetooth off, the answer asks the page to turn it on rather than starting a scan.
        assertEquals("found({'activateBluetooth':true,'phoneRestartNeed':false,'errorText':'Bluetooth is off'});",
                send("{'action':179,'value':{'enable':true,'filter':-80,'callback':'found'}}"));
        shadowOf(adapter).setEnabled(true);
        // With Bluetooth on, a scan starts and no answer comes yet.
        assertNull(send("{'action':179,'value':{'enable':true,'filter':-80,'callback':'found'}}"));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        ScanCallback radio = scanner.getScanCallbacks().iterator().next();
        radio.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -60, 0));
        // -90 is below the -80 filter, so this device is left out.
        radio.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), null, -90, 0));
        radio.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -70, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Two hits for the same device: avgStrength is (-60 + -70) / 2 = -65, found counts 2, and
        // strength is the latest -70.
        assertEquals("found({'devices':[{'avgStrength':-65,'found':2,'id':'00:11:22:33:44:55','strength':-70}]});",
                shadowOf(view).getLastEvaluatedJavascript().replace('"', '\''));
        send("{'action':179,'value':{'enable':false,'callback':'found'}}");
        // enable false stops the scan and unregisters its callback.
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }
}
