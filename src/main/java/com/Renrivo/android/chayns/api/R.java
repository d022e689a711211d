package com.Renrivo.android.chayns.api;

public final class R {

    public static final class string {
        public static final int api_version = 2131689663;
        public static final int chayns_api_URL = 2131689698;
        public static final int chayns_api_URL_DEBUG = 2131689699;
        public static final int com_renrivo_android_chayns_api_SITEID1 = 2131689709;
        public static final int com_renrivo_android_chayns_api_SITEID2 = 2131689710;
        public static final int meta_data_API_VERSION = 2131689959;
        public static final int meta_data_LOCATIONID = 2131689960;
    }
}
