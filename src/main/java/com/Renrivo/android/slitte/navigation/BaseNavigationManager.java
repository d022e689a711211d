package com.Renrivo.android.slitte.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.NewURLFragment;

/**
 * Shows the tapps' pages in the main screen's content container: one NewURLFragment per tapp
 * (tagged "tapp_<id>"), kept while others are shown, so a tapp chosen again shows its page as it was.
 */
public class BaseNavigationManager {
    private static BaseNavigationManager INSTANCE;

    private Fragment currentFragment;

    public static BaseNavigationManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new BaseNavigationManager();
        }
        return INSTANCE;
    }

    public void clearINSTANCE() {
        INSTANCE = null;
    }

    /** shows the tapp's page in the container; with reload, a page already there is loaded again */
    public void showTapp(FragmentActivity activity, int containerId, Tab tab, boolean reload) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String tag = "tapp_" + tab.getTappID();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the page shown before, unless it is the one to show or belongs to another fragment
        // manager, such as that of an activity created anew.
        if (currentFragment != null && currentFragment != fragment && currentFragment.getFragmentManager() == fragmentManager) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            fragment = NewURLFragment.newInstance(tab);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
            // Only a page that was already there is reloaded; a page just added is not.
            if (reload) ((NewURLFragment) fragment).reload();
        }
        // commitNow, so the next call already finds the fragment by its tag.
        transaction.commitNow();
        currentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
