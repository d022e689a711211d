package com.Renrivo.android.slitte.fragments.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.View;

import com.Renrivo.android.slitte.R;

/**
 * A settings category. The first category starts at the top of the list, the others leave a gap
 * above their title; the title can be hidden and a line drawn below it.
 */
public class CustomPreferenceCategory extends PreferenceCategory {
    private final boolean first;
    private final boolean showTitle;
    private final boolean lineBelow;

    public CustomPreferenceCategory(Context context) {
        // Defaults: not first, title shown, no line below.
        this(context, false, true, false);
    }

    public CustomPreferenceCategory(Context context, boolean first, boolean showTitle) {
        this(context, first, showTitle, false);
    }

    public CustomPreferenceCategory(Context context, boolean first, boolean showTitle, boolean lineBelow) {
        super(context);
        this.first = first;
        this.showTitle = showTitle;
        this.lineBelow = lineBelow;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // 16dp in pixels, truncated: density 2.0 gives 32 px, density 1.5 gives 24.
        int gap = first ? 0 : (int) (16 * view.getResources().getDisplayMetrics().density);
        // Only the top padding changes; left, right and bottom keep the layout's values.
        view.setPadding(view.getPaddingLeft(), gap, view.getPaddingRight(), view.getPaddingBottom());
        view.findViewById(android.R.id.title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Set on every bind, with 0 clearing it, so a reused view does not keep a line.
        view.setBackgroundResource(lineBelow ? R.drawable.preference_line : 0);
    }
}
