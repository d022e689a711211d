/*
 * Bridges bottom navigation selection to SlitteActivity.handleNavigationItemSelected, passing the
 * activity and the chosen item.
 */
package com.Renrivo.android.slitte;

import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

final class NavigationSelectListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final SlitteActivity activity;

    private NavigationSelectListener(SlitteActivity activity) {
        this.activity = activity;
    }

    public static BottomNavigationView.OnNavigationItemSelectedListener create(SlitteActivity activity) {
        return new NavigationSelectListener(activity);
    }

    /**
     * The returned boolean comes from the handler. For BottomNavigationView, true shows the item
     * as selected and false leaves the selection unchanged.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return SlitteActivity.handleNavigationItemSelected(this.activity, item);
    }
}
