package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;

/**
 * The floating button of a tapp's page.
 */
public class CounterFab extends FloatingActionButton {

    /**
     * Only this code-built constructor exists, so the button cannot be inflated from XML.
     */
    public CounterFab(Context context) {
        super(context);
    }
}
