package com.Renrivo.android.slitte.fragments.preference;

import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.Renrivo.android.slitte.R;

/**
 * A settings row. Without its check box it is a plain entry that does what its click listener
 * says; every row but the last of a group has a line below it.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {
    private boolean lastItem;

    public CustomCheckBoxPreference(Context context) {
        // Defaults: check box shown, a line below, and a single-line title.
        this(context, false, false, true);
    }

    public CustomCheckBoxPreference(Context context, boolean noCheckBox) {
        this(context, noCheckBox, false, true);
    }

    public CustomCheckBoxPreference(Context context, boolean noCheckBox, boolean lastItem) {
        this(context, noCheckBox, lastItem, true);
    }

    public CustomCheckBoxPreference(Context context, boolean noCheckBox, boolean lastItem, boolean singleLineTitle) {
        super(context);
        this.lastItem = lastItem;
        if (noCheckBox) {
            // Widget layout 0 removes the widget area, so no check box is drawn.
            setWidgetLayoutResource(0);
        }
        // setSingleLineTitle exists only from API 26; older versions keep their default title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSingleLineTitle(singleLineTitle);
        }
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
        // notifyChanged makes the list bind the row again, so the line appears or goes.
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Set on every bind, both ways, so a reused row view never keeps the other state.
        view.setBackgroundResource(lastItem ? 0 : R.drawable.preference_line);
    }
}
