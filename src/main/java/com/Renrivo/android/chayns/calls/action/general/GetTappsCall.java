/*
 * Asks the call interface for the tapp list and passes the list it returns to the JavaScript
 * callback unchanged. Tapp describes each entry and holds only protected fields, with no
 * constructor logic or accessors.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

public class GetTappsCall extends BaseChaynsCall {

    @JSONRequired
    private String callback = null;

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        requestHandler.getCallInterface().getTappList(new Callback<ArrayList<Tapp>>() {
            @Override
            public void callback(ArrayList<Tapp> tapps) {
                // The list goes out as delivered, and an empty or null list is not checked here.
                injectJavascript(requestHandler, GetTappsCall.this.callback, tapps);
            }
        });
    }

    public static class Tapp {
        protected String componentPath;
        protected String dependencies;
        protected Integer id;
        protected Boolean isBundle;
        protected Boolean isHiddenFromMenu;
        protected Boolean isSubTapp;
        protected Boolean removeFromDom;
        protected String showName;
        protected Integer sortID;
        protected ArrayList<Integer> uacGroupsList;
        protected String url;
        /**
         * Setting these to null explicitly matches the default for object fields, so every field
         * of a new Tapp starts as null.
         */
        protected String environment = null;
        protected String tappBundleId = null;
        protected Boolean isKioskMode = null;
        protected Boolean isExclusiveView = null;
        protected String icon = null;
    }
}
