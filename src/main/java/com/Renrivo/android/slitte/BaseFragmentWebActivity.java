package com.Renrivo.android.slitte;

/**
 * Base of the activities that show a web page with an action bar.
 */
public class BaseFragmentWebActivity extends BaseFragmentActivity {
}
