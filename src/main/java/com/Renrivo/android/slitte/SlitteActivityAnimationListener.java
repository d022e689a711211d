/*
 * Reacts to an animation on the activity. At its start, it pauses the web view of the current page
 * and schedules the center icon to disappear. At its end, it opens the external URL in the drawer,
 * locks the drawer closed, removes the tab highlighting, falls back to the first tab, and sets
 * status bar colors. The end work reads and changes many activity fields and is posted through the
 * content view so that it runs on the UI thread after the callback returns.
 */
package com.Renrivo.android.slitte;

import android.os.Build;
import android.os.Handler;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.TabManager;

class SlitteActivityAnimationListener implements Animation.AnimationListener {
    final SlitteActivity activity;


    SlitteActivityAnimationListener(SlitteActivity activity) {
        this.activity = activity;
    }

    @Override  // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        Fragment currentFragment = null;
        if(activity.m_navigationManager != null) {
            currentFragment = activity.m_navigationManager.getCurrentFragment();
        }

        // Only a NewURLFragment with a live web view is paused. Any other fragment is left alone,
        // as is the case with no fragment when the navigation manager is null.
        if(currentFragment != null && currentFragment instanceof NewURLFragment && ((NewURLFragment)currentFragment).getWebView() != null) {
            ((NewURLFragment)currentFragment).getWebView().onPause();
        }

        // Hide the center icon after 20 seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // new Handler() is tied to the looper of the thread that started the animation;
                // runOnUiThread still keeps the visibility change on the UI thread.
                activity.runOnUiThread(() -> activity.centerIcon.setVisibility(View.GONE));
            }
        }, 20000);
    }

    @Override  // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Posting to rlChaynsContent defers the work until that view's message queue reaches it,
        // after onAnimationEnd has returned.
        activity.rlChaynsContent.post(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.openExternalUrlInDrawer();
                        // Locking closed stops the drawer from being swiped open; this step is
                        // skipped when the layout is absent.
                        if(activity.m_DrawerLayout != null) {
                            activity.m_DrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        }

                        // All bottom-bar work requires at least one menu item; with an empty menu,
                        // only the drawer steps above run.
                        if(activity.bottomNavigationView != null && activity.bottomNavigationView.getMenu().size() > 0) {
                            // Making group 0 non-checkable (exclusive true) removes the checked
                            // highlight from that group's items.
                            activity.runOnUiThread(() -> activity.bottomNavigationView.getMenu().setGroupCheckable(0, false, true));

                            // The first tab is selected again only when the current tab id
                            // differs, so no second select event fires for it.
                            if(TabManager.getINSTANCE().getCurrentTappId() != activity.firstTappId) {
                                activity.onSelectTabEvent(new OnSelectTapEvent(activity.firstTappId, null, OnSelectTapEvent.TapEventType.FIRSTTAPP, false));
                            }

                            if(activity.customBottomNavigationView != null) {
                                activity.customBottomNavigationView.clearSelection();
                                activity.customBottomNavigationView.setViewBackgroundColor(activity.getResources().getColor(R.color.bnv_inactive_bgcolor));
                            }

                            if(SlitteApp.isMyChaynsApp()) {
                                ((BottomNavigationMenuView)activity.bottomNavigationView.getChildAt(0)).setBackgroundColor(activity.getResources().getColor(R.color.bnv_inactive_bgcolor));
                                activity.clearBottomViewSelection();
                            }

                            // The status bar color follows the site's color mode and main color,
                            // and is applied only on Android M and later.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int statusBarColor = activity.getTappBackground(activity.chaynsSiteColorMode, activity.mainColor);
                                activity.getWindow().setStatusBarColor(statusBarColor);
                            }

                            // setSystemUiVisibility replaces all flags. Light and pure modes get
                            // LIGHT_STATUS_BAR for dark status icons; every other mode gets only
                            // LAYOUT_STABLE, which also clears a previously set light flag.
                            if(activity.chaynsSiteColorMode != ColorManager.MODE.LIGHT &&
                                    activity.chaynsSiteColorMode != ColorManager.MODE.PURE) {
                                activity.findViewById(android.R.id.content).setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                            else {
                                activity.findViewById(android.R.id.content).setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        }

                    }
                });
            }
        });
    }

    @Override  // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

}
