/*
 * Tests how a ChaynsLocationWebView delivers app events to the callbacks a page leaves with it: QR
 * results, NFC card contact, pro card data, chosen pictures and upload results. Each test builds
 * the view in a plain activity, tags it with a Tab of id 9, and registers callbacks on
 * getChaynsCalls() that append to got. Events go through the shared EventBus, and the main looper
 * is idled so deliveries posted to it have run before the checks. The app-wide per-tapp callbacks
 * are read by reflection from SlitteApp.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Account;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnChoosePictureEvent;
import com.Renrivo.android.slitte.events.OnFileUploadResultEvent;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnProCardEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** What the app hands the location web view (QR, NFC, pro card, picture, upload) reaches the page's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class LocationWebViewTest {
    ChaynsLocationWebView view;
    IChaynsWebView calls;
    final ArrayList<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        view = new ChaynsLocationWebView(Robolectric.buildActivity(Activity.class).setup().get());
        // The tab's id 9 is the key that tappCallbacks(9) looks up in SlitteApp.
        view.setTag(new Tab(9, "Tapp", "https://x.example/t", null));
        calls = view.getChaynsCalls();
    }

    @After
    public void tearDown() {
        view.destroy();
    }

    /** leaves a callback with the web view, as the page does */
    void page(ChaynsWebViewCallback type) {
        // Records "TYPE:value", so a QR callback given "code1" adds "QR_CODE:code1".
        calls.setCallback(type, v -> got.add(type + ":" + v));
    }

    void post(Object event) {
        EventBus.getInstance().post(event);
        // Delivery can be posted to the main thread, so the looper is run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    Object tappCallbacks(int tappId) throws Exception {
        Field f = SlitteApp.class.getDeclaredField("tappCallbacks");
        f.setAccessible(true);
        return ((Map<Integer, Object>) f.get(null)).get(tappId);
    }

    @Test
    public void qrCodeResultOnce() {
        page(ChaynsWebViewCallback.QR_CODE);
        view.fireQRCodeResult("code1");
        // The QR callback fires once; the second result finds nothing to call.
        view.fireQRCodeResult("code2");
        assertEquals("[QR_CODE:code1]", got.toString());
    }

    @Test
    public void nfcRecognitionAndSilentDisconnect() throws Exception {
        // got::add records the event objects themselves, so identity can be checked.
        calls.setCallback(ChaynsWebViewCallback.NFC_RECOGNITION, got::add);
        calls.setNFCSilentDisconnectCallback("cardGone");
        OnNFCCardRecognitionEvent connected = new OnNFCCardRecognitionEvent(true, "04AB");
        post(connected);
        // While a card is connected, SlitteApp holds nothing for tapp 9 and the silent-disconnect
        // callback stays set.
        assertNull(tappCallbacks(9));
        assertEquals("cardGone", calls.getNFCSilentDisconnectCallback());
        OnNFCCardRecognitionEvent gone = new OnNFCCardRecognitionEvent(false, null);
        post(gone);
        // On disconnect, the callback name moves to the entry for tapp 9 and is cleared from the
        // view.
        assertEquals("[cardGone]", tappCallbacks(9).toString());
        assertNull(calls.getNFCSilentDisconnectCallback());
        post(connected);
        assertNull(tappCallbacks(9));
        assertEquals(3, got.size());
        // The NFC callback is not used up: all three events reach it, the second being the
        // disconnect itself.
        assertSame(gone, got.get(1));
    }

    @Test
    public void proCard() {
        page(ChaynsWebViewCallback.NFC_PERSONID);
        page(ChaynsWebViewCallback.NFC_RFID);
        post(new OnProCardEvent(new Account("P-1"), "04AB"));
        post(new OnProCardEvent(null, "04CD"));
        // With an account, the person id comes from the account; with none, both callbacks get the
        // card's rfid.
        assertEquals("[NFC_PERSONID:P-1, NFC_RFID:04AB, NFC_PERSONID:04CD, NFC_RFID:04CD]", got.toString());
        assertTrue(view.isNFCEnabled());
    }

    @Test
    public void pausedViewGetsNoNotifications() {
        page(ChaynsWebViewCallback.NFC_RFID);
        view.onPause();
        view.onResume();
        // Posted on the notification bus while the view is resumed, so this one arrives.
        EventBus.getNotificationInstance().post(new OnProCardEvent(null, "04AB"));
        view.onPause();
        // Posted after onPause, so it is not delivered even though the looper is idled afterwards.
        EventBus.getNotificationInstance().post(new OnProCardEvent(null, "04CD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[NFC_RFID:04AB]", got.toString());
    }

    @Test
    public void chosenPictureAndFileUpload() {
        page(ChaynsWebViewCallback.UPLOAD_IMAGE);
        page(ChaynsWebViewCallback.FILE_CHOOSER);
        calls.setIsChoosePicture(true);
        calls.setFileUploadServerUrl("https://upload.example/");
        post(new OnChoosePictureEvent("file:///pic.jpg"));
        post(new OnFileUploadResultEvent("{\"id\":1}"));
        post(new OnChoosePictureEvent("file:///other.jpg"));
        post(new OnFileUploadResultEvent("{\"id\":2}"));
        // Only the first picture and the first upload result get through; the later ones find no
        // callback.
        assertEquals("[UPLOAD_IMAGE:file:///pic.jpg, FILE_CHOOSER:{\"id\":1}]", got.toString());
        assertFalse(calls.isChoosePicture());
        assertNull(calls.getFileUploadServerUrl());
        // A delivered picture resets the choose-picture flag, the upload address and the
        // UPLOAD_IMAGE callback.
        assertFalse(calls.hasCallback(ChaynsWebViewCallback.UPLOAD_IMAGE));
    }
}
