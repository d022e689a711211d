/*
 * An immutable request to select a tapp, holding its id, a URL parameter, how it is chosen
 * (TapEventType), whether to force a reload, and two flags for where the request came from.
 */
package com.Renrivo.android.slitte.events;

public class OnSelectTapEvent {
    public enum TapEventType {
        TAPPID,
        FIRSTTAPP
    }

    private final int tappId;
    private final String urlParameter;
    private final TapEventType type;
    private final boolean forceReload;
    private final boolean fromPush;
    private final boolean fromMoreTabs;

    /**
     * Delegates to the full constructor with fromPush and fromMoreTabs both false.
     */
    public OnSelectTapEvent(int tappId, String urlParameter, TapEventType type, boolean forceReload) {
        this(tappId, urlParameter, type, forceReload, false, false);
    }

    public OnSelectTapEvent(int tappId, String urlParameter, TapEventType type, boolean forceReload, boolean fromPush, boolean fromMoreTabs) {
        this.tappId = tappId;
        this.urlParameter = urlParameter;
        this.type = type;
        this.forceReload = forceReload;
        this.fromPush = fromPush;
        this.fromMoreTabs = fromMoreTabs;
    }

    public int getTappId() {
        return tappId;
    }

    public String getUrlParameter() {
        return urlParameter;
    }

    public boolean isForceReload() {
        return forceReload;
    }
}
