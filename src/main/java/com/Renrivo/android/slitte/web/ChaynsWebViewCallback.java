package com.Renrivo.android.slitte.web;

/**
 * The callbacks a page leaves with its web view, one of each at most (see IChaynsWebView).
 */
public enum ChaynsWebViewCallback {
    /**
     * Used as EnumMap keys; a new constant simply has no callback until one is set.
     */
    QR_CODE,
    NFC_RECOGNITION,
    NFC_RFID,
    NFC_PERSONID,
    UPLOAD_IMAGE,
    FILE_CHOOSER,
    BACK_BUTTON
}
