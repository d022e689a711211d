package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * The login screen: alias and password, and the sign-in providers. Opened by the intro, it waits
 * hidden behind it until showLoginActivity.
 */
public class TobitLoginActivity extends AppCompatActivity {

    /** request code of Google's sign-in activity */
    public static int GOOGLE_RESULTCODE = 9001;

    private static TobitLoginActivity Instance;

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
        fbPermissions = getIntent().getStringArrayListExtra("INTENT_EXTRA_PERMISSIONS");
    }

    @Override
    protected void onDestroy() {
        if (Instance == this) Instance = null;
        super.onDestroy();
    }

    /** brings the waiting login screen to the front */
    public void showLoginActivity() {
        findViewById(R.id.llLoginForm).setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
