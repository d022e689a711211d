package com.Renrivo.android.slitte.data.model;

import com.Renrivo.android.chayns.api.models.MyChaynsPushContents;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;

/**
 * The push entry of a site, with the site's icon that the entry is shown with.
 */
public class MyChaynsPushData {
    private final MyChaynsPushContents contents;

    public MyChaynsPushData(MyChaynsPushContents contents) {
        this.contents = contents;
    }

    public MyChaynsPushContents getContents() {
        return contents;
    }

    public String getIconUrl() {
        // The site URL resource, the site id and "/icon.png": "x/" and id "123" give
        // "x/123/icon.png". The resource must end with a slash.
        return SlitteApp.getAppContext().getString(R.string.chayns_site_url) + contents.getSiteId() + "/icon.png";
    }
}
