/*
 * Sends JSON page calls through the JavaScript interfaces that ChaynsLocationCallsInterface and
 * PaymentCallsInterface leave on a Robolectric WebView, then checks which factory method each call
 * reached and which script came back. Each factory is a dynamic proxy that writes the tag and
 * method into asked and the arguments into args, and hands the shared answer to every Callback
 * argument. A test therefore sets answer first, then calls send, then reads asked, args and the
 * returned script. setUp wires one proxy that implements all five factory interfaces. A test that
 * needs other factories calls app again.
 */
package com.Renrivo.android.chayns.calls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.Renrivo.android.chayns.calls.action.general.BarforceSetDisplayCall;
import com.Renrivo.android.chayns.calls.action.general.GetTappsCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.ICallsWebview;
import com.Renrivo.android.chayns.calls.factories.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;

/** Page calls sent as a page sends them, to a real (Robolectric) WebView, answered by test factories. */
@RunWith(RobolectricTestRunner.class)
public class ChaynsCallsTest {
    /**
     * Robolectric shadows this WebView, which lets send look up the registered interfaces and read
     * the last script that was evaluated.
     */
    static class Page extends WebView implements ICallsWebview {
        Page() { super(RuntimeEnvironment.getApplication()); }
    }

    /**
     * One page serves the whole test; firstImplementingFactoryAnswers relies on send finding the
     * interfaces that app registered last.
     */
    final Page page = new Page();
    /**
     * Holds tag:method of the last factory call, or null when send reached no factory.
     */
    String asked;
    Object[] args;
    /**
     * Handed to each Callback argument during the call, so it must be set before send.
     */
    Object answer;

    @SuppressWarnings("unchecked")
    Object factory(String tag, Class<?>... types) {
        // Every interface method of the proxy lands in this handler, whichever of the given
        // interfaces the caller casts it to.
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (p, m, a) -> {
            asked = tag + ":" + m.getName();
            args = a;
            // The callback is answered inside the call itself, so the result script can be found
            // once send has idled the main looper.
            for (Object o : a) if (o instanceof Callback) ((Callback<Object>) o).callback(answer);
            return null;
        });
    }

    void app(Object... factories) {
        // ChaynsCalls gets a mutable list of the factories in the given order;
        // firstImplementingFactoryAnswers shows that this order decides which factory answers.
        ChaynsCalls calls = new ChaynsCalls(new ArrayList<>(Arrays.asList(factories)));
        new ChaynsLocationCallsInterface(calls, page);
        new PaymentCallsInterface(calls, page);
    }

    @Before
    public void setUp() {
        // With the single tag f, every expected asked value starts with f:.
        app(factory("f", LoginFactory.class, BarforceFactory.class, DeviceFactory.class, DataFactory.class, BluetoothFactory.class));
    }

    /** Calls window[name].jsonCall(json) as the page can (only @JavascriptInterface methods); returns the script run. */
    String send(String name, String json) throws Exception {
        Object js = shadowOf(page).getJavascriptInterface(name);
        Method m = js.getClass().getMethod("jsonCall", String.class);
        page.evaluateJavascript(null, null); // forgets the last script
        asked = null;
        // Fails the test if jsonCall lacks the annotation, because a page could not call it then.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        // Single quotes become double quotes, so the tests can write JSON inside Java strings
        // without escapes.
        m.invoke(js, json.replace('\'', '"'));
        // Runs what is queued on the main looper, so a script evaluated from there is visible on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The script is turned back the same way, e.g. show({"status":-1}) returns as
        // show({'status':-1}).
        return script == null ? null : script.replace('"', '\'');
    }

    String send(String json) throws Exception {
        return send("chaynsLocationCalls", json);
    }

    /**
     * A refused call must neither reach a factory nor evaluate a script; json serves as the
     * assertion message.
     */
    void nothingRuns(String json) throws Exception {
        assertNull(json, send(json));
        assertNull(json, asked);
    }

    @Test
    public void barforceSetDisplayPaths() throws Exception {
        answer = new BarforceSetDisplayCall.Result(0, "ok", null);
        send("{'action':186,'value':{'callback':'show','html':'<p>','useJsCall':true}}");
        // Only the first four arguments are compared.
        assertEquals("f:applyDisplay[null, <p>, true, null]", asked + Arrays.toString(Arrays.copyOf(args, 4)));
        // With no html the call is refused before any factory runs, yet the callback still gets an
        // error object with status -1.
        assertEquals("show({'error':{'message':'Content or index is required'},'status':-1});",
                send("{'action':186,'value':{'callback':'show'}}"));
        assertNull(asked);
        assertNull(send("{'action':186,'value':{'callback':'abc','html':'<p>'}}"));
        assertEquals("f:applyDisplay", asked);
    }

    @Test
    public void barforceGetDisplayStorageInfo() throws Exception {
        answer = Collections.singletonMap("free", 3);
        assertEquals("cb({'free':3});", send("{'action':187,'value':{'callback':'cb'}}"));
        assertEquals("f:getDisplayStorageInfo", asked);
        // An empty callback name gives no script, although the factory is still asked.
        assertNull(send("{'action':187,'value':{'callback':''}}"));
        assertEquals("f:getDisplayStorageInfo", asked);
    }

    @Test
    public void getTappsThroughPaymentCalls() throws Exception {
        answer = new ArrayList<>(Collections.singletonList(new GetTappsCall.Tapp()));
        // The same ChaynsCalls also answers through the paymentCalls interface; a Tapp with no
        // fields is serialized as {}.
        assertEquals("cb([{}]);", send("paymentCalls", "{'action':194,'value':{'callback':'cb'}}"));
        assertEquals("f:getTappList", asked);
    }

    @Test
    public void controlVolume() throws Exception {
        answer = new HashMap<>(Collections.singletonMap("media", 4));
        assertEquals("cb({'media':4});", send("{'action':195,'value':{'callback':'cb','volumes':{'media':5}}}"));
        // args[0] is the parsed volumes map, printed as {media=5}.
        assertEquals("f:controlVolume{media=5}", asked + args[0]);
        assertNull(send("{'action':195,'value':{'callback':' ','volumes':{'media':5}}}"));
        assertEquals("f:controlVolume", asked);
        // An empty volumes object is refused before any factory is asked.
        nothingRuns("{'action':195,'value':{'callback':'cb','volumes':{}}}");
    }

    @Test
    public void checkedCallsDoNotRun() throws Exception {
        nothingRuns("{'action':160,'value':{'callback':'cb'}}");
        nothingRuns("{'action':160,'value':{'callback':null,'provider':1}}");
        nothingRuns("{'action':158,'value':{'callback':'cb'}}");
        nothingRuns("{'action':179,'value':{'enable':true}}");
        nothingRuns("{'action':158,'value':{'callback':'cb','printJob':{'checkPrinterStatusAfterPrint':true}}}");
    }

    @Test
    public void unknownOrMalformedCallsDoNotRun() throws Exception {
        nothingRuns("{'action':47,'value':{'callback':'cb'}}");
        nothingRuns("{'action':196,'value':{'callback':'cb'}}");
        nothingRuns("{'action':194");
        nothingRuns("[194]");
        nothingRuns("{action:187,value:{}}");
        nothingRuns("{'value':{'callback':'cb'}}");
        nothingRuns("{'action':194}");
        nothingRuns("{'action':160,'value':{'callback':'cb','provider':'x'}}");
    }

    @Test
    public void firstImplementingFactoryAnswers() throws Exception {
        // Only first and second implement DeviceFactory, and only second implements
        // BluetoothFactory.
        app(factory("login", LoginFactory.class), factory("first", DeviceFactory.class, DataFactory.class),
                factory("second", DeviceFactory.class, BluetoothFactory.class));
        send("{'action':195,'value':{'volumes':{'media':5}}}");
        // Both first and second implement DeviceFactory; first comes earlier in the list and is
        // the one asked.
        assertEquals("first:controlVolume", asked);
        send("{'action':179,'value':{'enable':false,'filter':1}}");
        // Only second implements BluetoothFactory, so it answers this call.
        assertEquals("second:startBlePersonSearch", asked);
    }
}
