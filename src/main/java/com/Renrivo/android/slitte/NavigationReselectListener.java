/*
 * Bridges bottom navigation reselection to SlitteActivity. Tapping the already selected item calls
 * the static handleNavigationItemReselected with the activity and the tapped item.
 */
package com.Renrivo.android.slitte;

import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

final class NavigationReselectListener implements BottomNavigationView.OnNavigationItemReselectedListener {
    private final SlitteActivity activity;

    private NavigationReselectListener(SlitteActivity activity) {
        this.activity = activity;
    }

    public static BottomNavigationView.OnNavigationItemReselectedListener create(SlitteActivity activity) {
        return new NavigationReselectListener(activity);
    }

    /**
     * The view fires this only for the item that is already selected; first selections go to the
     * select listener instead.
     */
    @Override
    public void onNavigationItemReselected(MenuItem item) {
        SlitteActivity.handleNavigationItemReselected(this.activity, item);
    }
}
