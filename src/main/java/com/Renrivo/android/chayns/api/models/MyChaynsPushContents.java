package com.Renrivo.android.chayns.api.models;

/**
 * The push entry of one site: whether it is on, and the site's id ("id1-id2").
 */
public class MyChaynsPushContents {
    /**
     * enabled is false and siteId null until their setters run.
     */
    private boolean enabled;
    private String siteId;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }
}
