package com.Renrivo.android.slitte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.Renrivo.android.chayns.calls.action.general.AuthProvidersLoginCall;
import com.Renrivo.android.chayns.calls.data.AuthLoginResponse;
import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.events.OnLoginDoneEvent;
import com.Renrivo.android.slitte.events.OnStartSlitteActivityEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.microsoft.identity.client.PublicClientApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The login screen: alias and password, and the sign-in providers whose token opens the session.
 * Opened by the intro, it waits hidden behind it until showLoginActivity. The web login of a
 * provider redirects to it, and the providers' sign-in activities answer it.
 */
public class TobitLoginActivity extends AppCompatActivity {

    /** request code of Google's sign-in activity */
    public static int GOOGLE_RESULTCODE = 9001;

    /**
     * Set in onCreate and cleared in onDestroy; StartLoginActivity and others reach the waiting
     * screen through it.
     */
    private static TobitLoginActivity Instance;

    /**
     * Facebook's results are fed to it from onActivityResult, so it lives as long as the activity.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private ArrayList<String> fbPermissions;

    /** null before onCreate and after onDestroy */
    public static TobitLoginActivity getInstance() {
        return Instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(R.layout.activity_tobit_login);

        // a login type asked for offers just that one; none asked for offers all
        boolean tobit = getIntent().hasExtra("INTENT_EXTRA_LOGIN_TYPE_TOBIT");
        boolean facebook = getIntent().hasExtra("INTENT_EXTRA_LOGIN_TYPE_FACEBOOK");
        boolean all = !tobit && !facebook;
        // null when no permissions were passed; setFBPermissions can replace them later.
        fbPermissions = getIntent().getStringArrayListExtra("INTENT_EXTRA_PERMISSIONS");
        show(R.id.etAlias, all || tobit);
        show(R.id.etPassword, all || tobit);
        show(R.id.btnLogin, all || tobit);
        show(R.id.btnFacebook, all || facebook);
        // Google and Azure are offered only when no login type was asked for.
        show(R.id.btnGoogle, all);
        show(R.id.btnAzure, all);

        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // The wait cursor goes again in onLoginDone when the login fails.
            showWaitCursor();
            LoginManager.getInstance().openTobitSession(this, ((EditText) findViewById(R.id.etAlias)).getText().toString(),
                    ((EditText) findViewById(R.id.etPassword)).getText().toString(), getPackageName());
        });
        findViewById(R.id.btnFacebook).setOnClickListener(v ->
                LoginManager.getInstance().silentFacebookConnect(this, callbackManager, fbPermissions, this::openSession));
        findViewById(R.id.btnGoogle).setOnClickListener(v ->
                LoginManager.getInstance().authProviderLogin(this, AuthProvidersLoginCall.AUTH_PROVIDER.Google.getValue(), this::openSession));
        findViewById(R.id.btnAzure).setOnClickListener(v ->
                LoginManager.getInstance().authProviderLogin(this, AuthProvidersLoginCall.AUTH_PROVIDER.Azure.getValue(), this::openSession));

        // Stays true until this instance is destroyed.
        LoginManager.getInstance().setLoginActivityStarted(true);
        EventBus.getInstance().register(this);

        // Opened while the intro is showing: start hidden and wait for showLoginActivity.
        if (StartLoginActivity.getInstance() != null) {
            hideLoginActivity();
        }
        // The first redirect comes with the creating intent, later ones through onNewIntent.
        handleRedirect(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleRedirect(intent);
    }

    @Override
    protected void onDestroy() {
        // Only the current instance clears the shared state, so an older instance's onDestroy
        // cannot undo a newer one's onCreate.
        if (Instance == this) {
            Instance = null;
            LoginManager.getInstance().setLoginActivityStarted(false);
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // in front of the intro, back returns to it and the login screen waits again
        if (StartLoginActivity.getInstance() != null) {
            hideLoginActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google's result is handled here alone and is not passed on to Facebook or Azure.
        if (requestCode == GOOGLE_RESULTCODE) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. The wait
                // cursor is then hidden, with no message.
                LoginManager.getInstance().login(LoginTypes.Google, GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken());
            } catch (ApiException e) {
                LoginManager.getInstance().hideWaitCursor();
            }
            return;
        }
        // Every other result goes to both Facebook and Azure.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        PublicClientApplication azureClientApp = LoginManager.getInstance().getAzureClientApp();
        if (azureClientApp != null) {
            azureClientApp.handleInteractiveRequestRedirect(requestCode, resultCode, data);
        }
    }

    /** a provider's web login hands its token back through a redirect to this screen */
    private void handleRedirect(Intent intent) {
        if (intent.getData() != null) {
            LoginManager.getInstance().handelAuthProviderToken(intent.getData());
        }
    }

    /** the token a provider gave opens the session */
    private void openSession(Object result) {
        // The callback must give an AuthLoginResponse; anything else throws ClassCastException.
        AuthLoginResponse response = (AuthLoginResponse) result;
        // The provider number picks an AUTH_PROVIDER by ordinal, e.g. 0 is the first constant. The
        // LoginTypes constant of the same name is then taken. An unknown name throws
        // IllegalArgumentException; a number out of range throws ArrayIndexOutOfBoundsException.
        LoginTypes loginType = LoginTypes.valueOf(AuthProvidersLoginCall.AUTH_PROVIDER.values()[response.getProvider()].name());
        LoginManager.getInstance().openTobitSession(loginType, response.getToken());
    }

    @Subscribe
    public void onLoginDone(OnLoginDoneEvent event) {
        if (event.isSuccess()) {
            // the intro that waited for the login moves on to the main screen
            EventBus.getInstance().post(new OnStartSlitteActivityEvent());
            finish();
        } else {
            hideWaitCursor();
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** brings the waiting login screen to the front */
    public void showLoginActivity() {
        findViewById(R.id.llLoginForm).setVisibility(View.VISIBLE);
        // Both flags must be cleared, or touches and keys keep passing through to the intro.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /** see-through, and touches and keys go to the intro behind */
    private void hideLoginActivity() {
        findViewById(R.id.llLoginForm).setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showWaitCursor() {
        findViewById(R.id.pbWaitCursor).setVisibility(View.VISIBLE);
    }

    public void hideWaitCursor() {
        findViewById(R.id.pbWaitCursor).setVisibility(View.GONE);
    }

    public void setFBPermissions(ArrayList<String> fbPermissions) {
        this.fbPermissions = fbPermissions;
    }
}
