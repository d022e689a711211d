/*
 * Shows one web page as a bottom-anchored overlay above the current activity and returns the
 * page's answer to a caller. createWebDialog builds a ChaynsWebView inside an inflated container
 * and loads the dialog server URL with theme, language and login parameters. The overlay is
 * revealed by showWebDialog once loading finishes, and showWebDialog also passes the content
 * object to the page's JavaScript. dismissWebviewDialog hands a result to the stored callback and
 * slides the overlay away. Back-press and keyboard events arrive through the event bus, and all
 * state lives in one lazily created instance, with the current activity held in a static field.
 */
package com.Renrivo.android.slitte.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.LocaleHelper;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnBackPressedEvent;
import com.Renrivo.android.slitte.events.OnShowKeyboardEvent;
import com.Renrivo.android.slitte.events.OnShowWebDialogEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebDialog {

    private final static String TAG = "WebDialog";
    /**
     * Created by getInstance on first use and never cleared, so every caller shares the same
     * views, flags and callback.
     */
    private static WebDialog Instance;
    //WebDialog
    private static Activity mActivity;
    private Object webDialogContent;
    /**
     * Holds the full loaded URL including its query string; shouldOverrideUrlLoading compares
     * navigations against it, so only that exact address loads inside the dialog.
     */
    private String webDialogServerUrl;
    private RelativeLayout rlContainer;
    private ViewGroup rootView;
    private View vWebDialog;
    /**
     * Bottom margin saved while the soft keyboard is up and restored when it hides.
     */
    private int currentBottomMargin;
    private int currentTappId;
    /**
     * Cleared after the first delivery, so each createWebDialog call yields at most one callback.
     */
    private Callback<JsonObject> webDialogCallback;
    private boolean showTabbar;
    /**
     * Set when a dismissal is requested without a result; animateWebDialogDismissal clears it, and
     * the delayed check in dismissWebviewDialog closes the dialog only while it is still set.
     */
    private boolean forceCloseWebDialog;
    private boolean webDialogIsShown;
    private ChaynsWebView webviewDialog;
    /**
     * True when the calling activity's class differs from the previous one, which forces the views
     * to be rebuilt against the new activity's content view.
     */
    private boolean newActivity = false;
    private ViewParent parentView;
    /**
     * Orientation requested before fixRotation may lock it; it is set back when the dismissal
     * animation ends.
     */
    private int orientationBeforeLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public WebDialog() {
        // Registration lets the @Subscribe methods receive keyboard and back-press events for the
        // lifetime of the instance.
        EventBus.getInstance().register(this);
    }

    public static WebDialog getInstance() {
        if (Instance == null) {
            Instance = new WebDialog();
        }
        return Instance;
    }

    /**
     * If the container already exists for the same activity class, the loaded page is reused and
     * shown at once with the new content. Otherwise a fresh web view is built, and showing waits
     * for onPageFinished. A null or empty dialogServerUrl falls back to the live URL resource.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void createWebDialog(final Activity activity, final Callback<JsonObject> callback, final boolean _showTabbar, final boolean loadNewWebDialog, final boolean fixRotation, final String dialogServerUrl, final Object dialogContent) {

        PackageManager manager = activity.getPackageManager();
        ActivityInfo info = null;
        try {
            info = manager.getActivityInfo(
                    activity.getComponentName(), 0);

            // Compares the class names of the new activity and the previously used one; on first
            // use mActivity is null, webDialogInfo stays null and newActivity becomes true. If
            // getActivityInfo throws, newActivity keeps its value from the last call.
            ActivityInfo webDialogInfo = null;
            if(WebDialog.mActivity != null) {
               webDialogInfo =  manager.getActivityInfo(
                        WebDialog.mActivity.getComponentName(), 0);
            }
            if(webDialogInfo != null && info != null && info.name.equals(webDialogInfo.name)) {
                newActivity = false;
            }else {
                newActivity = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Remembered so callers can ask through getCurrentTappId which tapp opened the dialog.
        currentTappId = (TabManager.getINSTANCE().getCurrentTappId());
        WebDialog.mActivity = activity;
        // View work must run on the UI thread; the fields below are assigned there too, so
        // showWebDialog reads the content of this call.
        WebDialog.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webDialogCallback = callback;
                webDialogContent = dialogContent;
                showTabbar = _showTabbar;
                // Reset so that onPageFinished reveals the dialog again for this call.
                webDialogIsShown = false;
                if (rlContainer == null || newActivity) {
                    try {
                        rootView = activity.findViewById(android.R.id.content);
                        vWebDialog = activity.getLayoutInflater().inflate(R.layout.web_dialog_layout, null);
                        rlContainer = vWebDialog.findViewById(R.id.rlContainer);
                        webviewDialog = new ChaynsWebView(WebDialog.mActivity);
                        webviewDialog.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        rlContainer.addView(webviewDialog);
                        webviewDialog.setWebViewClient(new DialogWebViewClient());
                        webviewDialog.setBackgroundColor(Color.TRANSPARENT);
                        Map<String, String> additionalHTTPHeader = new HashMap<String, String>();
                        String tobitToken = LoginManager.getInstance().getWebToken();
                        // Without a web token the page loads with no Authorization header; the
                        // version code header is sent in every case.
                        if (tobitToken != null) {
                            additionalHTTPHeader.put("Authorization", "Bearer " + tobitToken);
                        }
                        additionalHTTPHeader.put("X-mychanys", "" + StaticMethods.getVersionCode(SlitteApp.getAppContext()));

                        webviewDialog.getSettings().setJavaScriptEnabled(true);

                        ColorManager.MODE savedMode = SettingsManager.getINSTANCE().getThemeMode();

                        String language = LocaleHelper.getCustomLanguage(SlitteApp.getAppContext());
                        if (language == null) {
                            language = "";
                        }
                        if (dialogServerUrl == null || TextUtils.isEmpty(dialogServerUrl)) {
                            webDialogServerUrl = WebDialog.mActivity.getResources().getString(R.string.webdialog_url_live);
                        } else {
                            webDialogServerUrl = dialogServerUrl;
                        }
                        // Only one trailing slash is removed, so ".../dialog/" becomes
                        // ".../dialog" before the query is appended.
                        if (webDialogServerUrl.endsWith("/")) {
                            webDialogServerUrl = webDialogServerUrl.substring(0, webDialogServerUrl.length() - 1);
                        }
                        // Example: a default scheme color 0xFF3A8FD2 masked with 0xFFFFFF formats
                        // as "3A8FD2". colormode is 0 in the myChayns app and otherwise the theme
                        // mode's enum ordinal, and lang is empty when no custom language is set.
                        webDialogServerUrl += "?colormode=" + (SlitteApp.isMyChaynsApp() ? String.valueOf(0) : String.valueOf(savedMode.ordinal())) + "&color=" + String.format("%06X", (0xFFFFFF & SlitteApp.getDefaultColorSchemeColor())) + "&colorscheme=" + SlitteApp.getColorSchemeID(SlitteApp.getDefaultColorSchemeColor()) + "&os=Android" + "&displaysize=" + Double.toString(StaticMethods.getDisplaySize(SlitteApp.getAppContext())) + "&lang=" + language + "&fontid=" + SettingsManager.getINSTANCE().getFont();
                        webviewDialog.loadUrl(webDialogServerUrl, additionalHTTPHeader);

                        // Captured on every build, even when fixRotation is false, so the later
                        // restore sets back the same value.
                        orientationBeforeLock = WebDialog.mActivity.getRequestedOrientation();
                        if (fixRotation) {
                            WebDialog.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        }
                        rootView.setFitsSystemWindows(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reused page is not reloaded, so the new content is pushed straight away.
                    showWebDialog();
                }
            }
        });


    }

    /**
     * Opens the address in a Custom Tab colored like the app toolbar, with a back-arrow close
     * icon, the page title, a share menu and a URL bar that hides on scroll.
     */
    private void openChromeCustomTab(String address) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);
        builder.setToolbarColor(ColorManager.getINSTANCE().getToolbar());

        Bitmap backButton =
                BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_arrow_back);

        builder.setCloseButtonIcon(backButton);

        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();
        builder.enableUrlBarHiding();

        final CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(mActivity, Uri.parse(address));
    }

    /**
     * Keeps navigation inside the dialog limited to its own URL and decides when the dialog first
     * appears.
     */
    private class DialogWebViewClient extends WebViewClient {
        boolean isRedirected;
        boolean errorFound;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String address) {
            // Phone links open the dialer rather than placing a call.
            if (address.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(address));
                view.getContext().startActivity(intent);
                return true;
            } else if (address.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(address);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Recipient lists are split on commas; missing fields become an empty array or
                // empty string, so no extra is null.
                i.putExtra(Intent.EXTRA_EMAIL, mailTo.getTo() == null ? new String[0] : mailTo.getTo().split(","));
                i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? new String[0] : mailTo.getCc().split(","));
                i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject() == null ? "" : mailTo.getSubject());
                i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody() == null ? "" : mailTo.getBody());
                view.getContext().startActivity(i);
                return true;
            } else {
                // Returning false lets the web view load the dialog URL itself; any other address
                // goes to a Custom Tab, and the dialog stays on its page.
                if (address.equals(webDialogServerUrl)) {
                    isRedirected = true;
                    return false;
                } else {
                    openChromeCustomTab(address);
                    return true;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            // Flags are per page load, so an error from an earlier load does not block showing the
            // next one.
            isRedirected = false;
            errorFound = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isRedirected) {
                isRedirected = true;
            }
            // A load that reported an error leaves the dialog hidden; webDialogIsShown prevents a
            // second reveal when the page finishes again.
            if (!errorFound) {
                if (webDialogIsShown == false) {
                    showWebDialog();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Recorded so that onPageFinished skips revealing the dialog.
            errorFound = true;
            Log.e(TAG, "BaseUrl Error: " + failingUrl + " " + errorCode + " " + description);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Never load a page whose certificate failed validation
            handler.cancel();
        }

    }

    /**
     * Reveals the dialog only when a container exists and the content serializes through Gson into
     * a JSON object; otherwise nothing happens and webDialogIsShown stays false.
     */
    private void showWebDialog() {
        if (rlContainer != null) {
            if (webDialogContent != null) {
                JSONObject contentJson = null;
                try {
                    contentJson = new JSONObject(new Gson().toJson(webDialogContent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (contentJson != null) {
                    // The content reaches the page by evaluating window.dialog.receiveAppCall with
                    // the JSON as its argument.
                    webviewDialog.loadUrl("javascript:window.dialog.receiveAppCall(" + contentJson.toString() + ");");

                    Animation anim;
                    if (showTabbar) {
                        anim = AnimationUtils.loadAnimation(WebDialog.mActivity, R.anim.slide_in_from_bottom);
                    } else {
                        anim = AnimationUtils.loadAnimation(WebDialog.mActivity, R.anim.slide_in_from_bottom);
                    }

                    anim.setDuration(WebDialog.mActivity.getResources().getInteger(R.integer.dialogwebview_in_out_duration));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margin keeps the dialog above the bottom navigation; for example, a 168
                    // px container with a 24 px top margin gives 144 px, and the int cast
                    // truncates any fraction.
                    float height = WebDialog.mActivity.getResources().getDimension(R.dimen.bottom_navigation_container_height) - WebDialog.mActivity.getResources().getDimension(R.dimen.bottom_navigation_top_margin);
                    int bottomMargin = (int) height;
                    // With FLAG_LAYOUT_NO_LIMITS the window draws behind the system navigation
                    // bar, so its height is added, for example 144 + 126 = 270 px. If the platform
                    // resource is absent, the id is 0 and nothing is added.
                    if ((WebDialog.mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                        Resources resources = WebDialog.mActivity.getResources();
                        int resourceId = resources.getIdentifier("navigation_bar_height",
                                "dimen", "android");
                        if (resourceId > 0) {
                            bottomMargin += resources.getDimensionPixelSize(resourceId);
                        }
                    }
                    params.bottomMargin = bottomMargin;
                    // The container is attached to the activity's content view once; later shows
                    // only update its layout params.
                    if(rlContainer.getParent() == null) {
                        rootView.addView(rlContainer, params);
                    } else {
                        rlContainer.setLayoutParams(params);
                    }

                    rlContainer.setVisibility(View.VISIBLE);
                    webviewDialog.setVisibility(View.VISIBLE);
                    webDialogIsShown = true;
                    rlContainer.startAnimation(anim);
                    // Listeners learn that the dialog is now visible; the matching false event is
                    // posted when the dismissal animation ends.
                    EventBus.getInstance().post(new OnShowWebDialogEvent(webDialogIsShown));
                }
            }
        }
    }

    /**
     * Lifts the dialog above the soft keyboard while the app is in the foreground. On show, the
     * current bottom margin is saved and replaced with the event value; on hide, the saved margin
     * is restored and the saved value reset to 0. The cast expects the FrameLayout params set by
     * showWebDialog.
     */
    @Subscribe
    public void onKeyboardShown(OnShowKeyboardEvent event) {
        if (event != null) {
            if (SlitteApp.isActivityInForground()) {
                if (rlContainer != null) {
                    FrameLayout.LayoutParams lp = null;
                    if (rlContainer != null) {
                        lp = (FrameLayout.LayoutParams) rlContainer.getLayoutParams();
                    }
                    if (lp != null) {
                        if (event.isShowing()) {
                            currentBottomMargin = lp.bottomMargin;
                            lp.bottomMargin = event.getValue();
                            rlContainer.setLayoutParams(lp);
                        } else {
                            lp.bottomMargin = currentBottomMargin;
                            rlContainer.setLayoutParams(lp);
                            currentBottomMargin = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * With both a callback and a result, the result is converted to a Gson JsonObject by way of
     * org.json and delivered once; if conversion fails, the callback receives null. Otherwise the
     * page is asked to close through its BACK_BUTTON callback, or the dialog is closed directly
     * when the page registered none.
     */
    public void dismissWebviewDialog(Object result, final boolean keepOpened) {
        if (webDialogCallback != null && result != null) {
            JsonObject resultJson = null;
            try {
                JSONObject param = new JSONObject(new Gson().toJson(result));
                resultJson = new JsonParser().parse(param.toString()).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webDialogCallback.callback(resultJson);
            webDialogCallback = null;
            if (!keepOpened) {
                animateWebDialogDismissal();
            }
        } else {
            forceCloseWebDialog = true;
            // webviewDialog must already exist here; the page's own back handler gets the first
            // chance to close the dialog.
            if(webviewDialog.getChaynsCalls().hasCallback(ChaynsWebViewCallback.BACK_BUTTON)) {
                webviewDialog.getChaynsCalls().getCallback(ChaynsWebViewCallback.BACK_BUTTON).callback(null);
            }else {
                animateWebDialogDismissal();
            }
        }
        // After two seconds the dialog is closed anyway if no dismissal animation has started
        // since, the container is still visible and keepOpened is false. The Handler uses the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (forceCloseWebDialog && rlContainer != null) {
                    if (rlContainer.getVisibility() == View.VISIBLE) {
                        if (!keepOpened) {
                            animateWebDialogDismissal();
                        }
                    }
                }
            }
        }, 2000);
    }

    /**
     * Flags are reset at once, before the animation runs, so a repeated dismiss or show already
     * sees the dialog as hidden.
     */
    private void animateWebDialogDismissal() {
        forceCloseWebDialog = false;
        webDialogIsShown = false;
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Animation anim = AnimationUtils.loadAnimation(WebDialog.mActivity, R.anim.slide_out_to_bottom);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (rlContainer != null) {
                                rlContainer.setVisibility(View.GONE);
                                // Gives back the orientation the activity had before fixRotation
                                // may have locked it.
                                WebDialog.mActivity.setRequestedOrientation(orientationBeforeLock);
                                EventBus.getInstance().post(new OnShowWebDialogEvent(webDialogIsShown));
                            }
                        }
                    });
                    anim.setDuration(WebDialog.mActivity.getResources().getInteger(R.integer.dialogwebview_in_out_duration));
                    // After resetWebDialogs the container reference is gone, so it is looked up
                    // again in the inflated layout in order to animate it.
                    if (rlContainer == null && vWebDialog != null) {
                        rlContainer = vWebDialog.findViewById(R.id.rlContainer);
                    }
                    if (rlContainer != null) {
                        rlContainer.startAnimation(anim);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back presses close only a visible dialog, and they take the no-result path so the page's
     * back handler can react.
     */
    @Subscribe
    public void onBackPressed(OnBackPressedEvent event) {
        if (rlContainer != null) {
            if (rlContainer.getVisibility() == View.VISIBLE) {
                dismissWebviewDialog(null, false);
            }
        }
    }

    public boolean isWebDialogIsShown() {
        return webDialogIsShown;
    }

    public int getCurrentTappId() {
        return currentTappId;
    }

    /**
     * Toggles visibility without animation, without changing webDialogIsShown and without posting
     * an event.
     */
    public void hideShowWebDialog(final boolean show) {
        if (rlContainer == null) {
            if (vWebDialog != null) {
                rlContainer = vWebDialog.findViewById(R.id.rlContainer);
            }
        }
        if (rlContainer != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        rlContainer.setVisibility(View.VISIBLE);
                    } else {
                        rlContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Clearing rlContainer makes the next createWebDialog rebuild the views; vWebDialog stays
     * referenced, so hideShowWebDialog and the dismissal can still find the old container.
     */
    public void resetWebDialogs() {
        rootView = null;
        rlContainer = null;
        webDialogIsShown = false;
    }
}
