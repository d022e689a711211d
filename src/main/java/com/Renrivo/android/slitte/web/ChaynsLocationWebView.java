/*
 * Builds a WebView for a location page and wires its JavaScript bridge. The constructor tunes the
 * WebSettings and extends the user agent with the app name, version, location and site id. It
 * creates a ChaynsCallsImpl bridge, a ChaynsCalls over the factory list, and the call interfaces
 * on top of that bridge. The view is registered on the event bus, and onResume, onPause and
 * destroy keep that registration in step with the view's life. Bus events (NFC, pro card, picture
 * choice, file upload) and fireQRCodeResult hand results to callbacks that the page registered on
 * the bridge under ChaynsWebViewCallback keys. Some of those callbacks are removed after one use,
 * while others stay registered.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.Renrivo.android.chayns.calls.ChaynsCalls;
import com.Renrivo.android.chayns.calls.ChaynsLocationCallsInterface;
import com.Renrivo.android.chayns.calls.PaymentCallsInterface;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnChoosePictureEvent;
import com.Renrivo.android.slitte.events.OnFileUploadResultEvent;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnProCardEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.call.ChaynsBarforceFactory;
import com.Renrivo.android.slitte.web.call.ChaynsBluetoothFactory;
import com.Renrivo.android.slitte.web.call.ChaynsDataFactory;
import com.Renrivo.android.slitte.web.call.ChaynsDeviceFactory;
import com.Renrivo.android.slitte.web.call.ChaynsDialogFactory;
import com.Renrivo.android.slitte.web.call.ChaynsLoginFactory;
import com.Renrivo.android.slitte.web.call.ChaynsNFCFactory;
import com.Renrivo.android.slitte.web.call.ChaynsPaymentFactory;
import com.Renrivo.android.slitte.web.call.ChaynsQRCodeFactory;
import com.Renrivo.android.slitte.web.call.ChaynsUIActionFactory;
import com.Renrivo.android.slitte.web.call.ChaynsUIFactory;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ChaynsLocationWebView extends WebView {
    /**
     * Bridge shared by every factory and call interface; all event handlers below look up the
     * page's callbacks through it.
     */
    IChaynsWebView chaynsWebView;
    PaymentCallsInterface mPaymentCallsInterface;
    ChaynsCalls mChaynsCalls;

    @SuppressWarnings("deprecation")
    public ChaynsLocationWebView(Context context) {
        super(context);

        WebSettings mSettings = getSettings();
        mSettings.setJavaScriptEnabled(true);
        String ua = mSettings.getUserAgentString();

        // Stays 0 if the package lookup throws, for example when that WebView package is not
        // installed.
        int webViewVersion=0;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo("com.google.android.webview", 0);
            webViewVersion = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int locationid = SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid);
        String siteid = SlitteApp.getAppContext().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getString(R.string.site_id2);
        String appVersion = String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext()));
        String chaynsApp = "chayns";

        if(SlitteApp.isChaynsApp()) {
            chaynsApp = "mychayns";
        }

        // With appVersion 123, locationid 456 and site ids "a" and "b", the default agent gains "
        // chayns/123 (Web; 456; a-b)", or "mychayns/..." in the chayns app.
        mSettings.setUserAgentString(ua+" " + chaynsApp + "/" + appVersion + " (Web; " + locationid + "; " + siteid + ")");
        mSettings.setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mSettings.setDisplayZoomControls(false);
        }
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setSavePassword(true);
        mSettings.setSaveFormData(true);
        mSettings.setPluginState(WebSettings.PluginState.ON);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Plugin state is set several times; only the last call, ON at the end of this constructor,
        // stays in effect.
        mSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mSettings.setSupportMultipleWindows(false);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mSettings.setGeolocationEnabled(true);
        // The geolocation database path is the app's files directory followed by "/data/<package
        // name>/databases/".
        mSettings.setGeolocationDatabasePath(context.getFilesDir().getPath()
				+ "/data/" + context.getPackageName() + "/databases/");
        mSettings.setDomStorageEnabled(true);
        // 8388608 bytes is 8 * 1024 * 1024, an 8 MiB app cache.
        mSettings.setAppCacheMaxSize(8388608);
        mSettings.setAppCachePath(SlitteApp.getAppContext().getCacheDir().getAbsolutePath());
        mSettings.setPluginState(WebSettings.PluginState.ON);
        mSettings.setMediaPlaybackRequiresUserGesture(false);

        // The context must be an Activity, or this cast throws ClassCastException.
        chaynsWebView = new ChaynsCallsImpl(this, (Activity) getContext(),
                (Tab) getTag(), null, null);


        // initFactories() reads the chaynsWebView field, so the bridge has to be created first, as
        // it is on the line above.
        mChaynsCalls = new ChaynsCalls(initFactories());
        new ChaynsLocationCallsInterface(mChaynsCalls, chaynsWebView);
        mPaymentCallsInterface = new PaymentCallsInterface(mChaynsCalls,
                chaynsWebView);

        // Only the main bus is joined here; onResume also joins the notification bus.
        EventBus.getInstance().register(this);
    }

    /**
     * Builds the factories around this view's own bridge field, which is null until the
     * constructor has set it.
     */
    public ArrayList<Object> initFactories() {
        return initFactories(chaynsWebView);
    }

    /** the factories of a web view's bridge; the tapp web view (ChaynsWebView) takes them too */
    static ArrayList<Object> initFactories(IChaynsWebView chaynsWebView) {
        // Each factory gets the same bridge; the UI factory is also told it serves a location web
        // view.
        ArrayList<Object> factories = new ArrayList<>();

        factories.add(new ChaynsBluetoothFactory(chaynsWebView));
        factories.add(new ChaynsNFCFactory(chaynsWebView));
        factories.add(new ChaynsQRCodeFactory(chaynsWebView));
        factories.add(new ChaynsUIFactory(chaynsWebView,
                ChaynsUIFactory.WebviewType.CHAYNSLOCATION_WEBVIEW));
        factories.add(new ChaynsDataFactory(chaynsWebView));
        factories.add(new ChaynsPaymentFactory(chaynsWebView));
        factories.add(new ChaynsLoginFactory(chaynsWebView));
        factories.add(new ChaynsUIActionFactory(chaynsWebView));
        factories.add(new ChaynsDialogFactory(chaynsWebView));
        factories.add(new ChaynsDeviceFactory(chaynsWebView));
        factories.add(new ChaynsBarforceFactory(chaynsWebView));

        return factories;
    }

    @Override
    public void destroy() {
        // The WebView is destroyed before it leaves the buses.
        super.destroy();
        // A throw from the first unregister skips the second one; either way the exception is only
        // printed, for example when the view is not registered on the notification bus, which the
        // constructor never joins.
        try {

            EventBus.getInstance().unregister(this);
            EventBus.getNotificationInstance().unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // While paused the view leaves both buses, so events sent in that time do not reach it.
        super.onPause();
        try {
            EventBus.getInstance().unregister(this);
            EventBus.getNotificationInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
        // Registers with the notification bus too; onPause and destroy unregister from both.
        EventBus.getNotificationInstance().register(this);

    }

    /**
     * The QR callback is one-shot: it fires with the result and is removed, so a second result
     * with no new request does nothing.
     */
    public void fireQRCodeResult(String result) {
        if (chaynsWebView.hasCallback(ChaynsWebViewCallback.QR_CODE)) {
            chaynsWebView.getCallback(ChaynsWebViewCallback.QR_CODE).callback(
                    result);
            chaynsWebView.removeCallback(ChaynsWebViewCallback.QR_CODE);
        }
    }

    @Subscribe
    public void onNFCCardRecognitionEvent(OnNFCCardRecognitionEvent event) {
        // The recognition callback is kept after firing, so it gets every event, including a null
        // one.
        if (chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_RECOGNITION)) {
            chaynsWebView.getCallback(ChaynsWebViewCallback.NFC_RECOGNITION)
                    .callback(event);
        }

        // On disconnect, hand a pending silent-disconnect callback over to the tapp; otherwise clear its callbacks
        if (chaynsWebView.getNFCSilentDisconnectCallback()!=null && event != null && !event.isConnected()){
            // The tag must be a Tab for the tapp id; with any other tag neither branch changes the
            // tapp callbacks.
            if (getTag() instanceof Tab) {
                Tab tab = (Tab) getTag();
                if (tab != null) {
                    SlitteApp.addTappCallback(tab.getTappID(),chaynsWebView.getNFCSilentDisconnectCallback());
                    chaynsWebView.setNFCSilentDisconnectCallback(null);
                }
            }
        } else {
            if (getTag() instanceof Tab) {
                Tab tab = (Tab) getTag();
                if (tab != null) {
                    SlitteApp.removeTappCallbacks(tab.getTappID());
                }
            }
        }
    }




    /**
     * Does nothing when the bridge has no activity; otherwise it delivers on the UI thread.
     */
    @Subscribe
    public void onProCard(final OnProCardEvent _event) {

        Logger.enter();
        if (chaynsWebView.getActivity() != null)
            chaynsWebView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_RFID)
                            || chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_PERSONID)){

                        // With an account, the person-id callback gets its person id; without one
                        // it gets the RFID, or "" when the event or its RFID is null.
                        if (_event != null && _event.getAccount() != null) {
                            if (chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_PERSONID)){
                                chaynsWebView.getCallback(ChaynsWebViewCallback.NFC_PERSONID).callback(_event.getAccount().getPersonId());

                            }
                        } else {
                            String id="";
                            if(_event!=null && _event.getRFID()!=null){
                                id=_event.getRFID();
                            }
                            if (chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_PERSONID)){
                                chaynsWebView.getCallback(ChaynsWebViewCallback.NFC_PERSONID).callback(id);
                            }

                        }
                    }
                    // Independently, an RFID callback always gets the RFID or "", so one event can
                    // fire both callbacks. Neither callback is removed.
                    if (chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_RFID)){
                        String id="";
                        if(_event!=null && _event.getRFID()!=null){
                            id=_event.getRFID();
                        }
                        if (chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_RFID)){
                            chaynsWebView.getCallback(ChaynsWebViewCallback.NFC_RFID).callback(id);
                        }
                    }
                }
            });
    }

    /**
     * True when either callback that onProCard serves is registered.
     */
    public boolean isNFCEnabled() {
        return chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_PERSONID)
                || chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_RFID);
    }

    public boolean isNFCRecognitionOn() {
        return chaynsWebView
                .hasCallback(ChaynsWebViewCallback.NFC_RECOGNITION);
    }

    public boolean isNFCRfidCallbackOn() {
        return chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_RFID);
    }

    public boolean isNFCPersonIDCallbackOn() {
        return chaynsWebView.hasCallback(ChaynsWebViewCallback.NFC_PERSONID);
    }

    /**
     * Returns the bridge, not the ChaynsCalls field.
     */
    public IChaynsWebView getChaynsCalls() {
        return chaynsWebView;
    }

    /**
     * Shows HTML5 full-screen (custom) views over the activity window and restores the page when
     * they close.
     */
    public class ChaynsLocationWebChromeClient extends WebChromeClient {

        private View mTempCustomView;

        private WebChromeClient.CustomViewCallback mCallback;

        private FrameLayout customViewContainer;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The full-screen view is shown in a container over the whole window, made once and
            // hidden again by onHideCustomView.
            if (customViewContainer == null) {
                customViewContainer = new FrameLayout(getContext());
                ((FrameLayout) chaynsWebView.getActivity().getWindow().getDecorView()).addView(customViewContainer);
            }
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
            mTempCustomView = view;
            mCallback = callback;
            // Action bar is hidden for full-screen video.
            if (chaynsWebView.getActivity() instanceof BaseFragmentWebActivity
                    && ((BaseFragmentWebActivity) chaynsWebView.getActivity()).getSupportActionBar() != null) {
                ((BaseFragmentWebActivity) chaynsWebView.getActivity()).getSupportActionBar().hide();
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Hiding with nothing shown returns at once, so repeated hide calls do no harm.
            if (mTempCustomView == null)
                return;
            if (customViewContainer != null) {
                customViewContainer.setVisibility(View.GONE);

                mTempCustomView.setVisibility(View.GONE);
                customViewContainer.removeView(mTempCustomView);
            }
            if (chaynsWebView.getActivity() instanceof BaseFragmentWebActivity) {
                if ((((BaseFragmentWebActivity) chaynsWebView.getActivity())
                        .getSupportActionBar()) != null) {
                    ((BaseFragmentWebActivity) chaynsWebView.getActivity())
                            .getSupportActionBar().show();
                }
            }

            mTempCustomView = null;

            // Tells WebView the custom view is gone; mCallback is the one stored by the latest
            // onShowCustomView.
            mCallback.onCustomViewHidden();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 ARGB bitmap is returned as the video poster.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use and then reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        private View mVideoProgressView;

        public boolean isCustomViewActive() {
            // True from onShowCustomView until onHideCustomView clears the view.
            return mTempCustomView != null;
        }
    }

    @Subscribe
    public void onChoosePictureEvent(final OnChoosePictureEvent _event) {

        // Unlike onProCard, this does not check the activity for null.
        chaynsWebView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The upload-image callback fires once with the chosen URL and is removed.
                if (chaynsWebView.hasCallback(ChaynsWebViewCallback.UPLOAD_IMAGE)) {
                    chaynsWebView.getCallback(ChaynsWebViewCallback.UPLOAD_IMAGE).callback(_event.getURL());
                    chaynsWebView.removeCallback(ChaynsWebViewCallback.UPLOAD_IMAGE);
                }
                // The choose-picture flag is cleared even when no callback was waiting.
                chaynsWebView.setIsChoosePicture(false);
            }
        });

    }

    @Subscribe
    public void onFileUploadResultEvent(final OnFileUploadResultEvent event) {
        // A null event is dropped before any thread switch.
        if (event == null) return;
        chaynsWebView.getActivity().runOnUiThread(() -> {
            if (!chaynsWebView.hasCallback(ChaynsWebViewCallback.FILE_CHOOSER)) return;
            chaynsWebView.getCallback(ChaynsWebViewCallback.FILE_CHOOSER)
                    .callback(event.getResponse());

            // Only after a delivery are the callback removed and the upload server URL cleared;
            // with no callback both stay as they were.
            chaynsWebView.removeCallback(ChaynsWebViewCallback.FILE_CHOOSER);
            chaynsWebView.setFileUploadServerUrl(null);
        });
    }

}
