/*
 * Routes every click on the views it is set on to SlitteActivity.handleViewClick, passing the
 * activity and the clicked view so the handler can tell the views apart.
 */
package com.Renrivo.android.slitte;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final SlitteActivity activity;

    private ViewClickListener(SlitteActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SlitteActivity activity) {
        return new ViewClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        SlitteActivity.handleViewClick(this.activity, v);
    }
}
