/*
 * Holds one tapp's id, title text, page URL and icon name, and is Parcelable so it can travel
 * inside a Bundle, as fragment arguments do.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tapp of the location: a page of the site shown as a tab.
 */
public class Tab implements Parcelable {
    private int tappID;
    private String text;
    private String url;
    private String icon;

    public Tab(int tappID, String text, String url, String icon) {
        this.tappID = tappID;
        this.text = text;
        this.url = url;
        this.icon = icon;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (int, text, url, icon); changing
     * one order without the other scrambles the fields.
     */
    protected Tab(Parcel in) {
        tappID = in.readInt();
        text = in.readString();
        url = in.readString();
        icon = in.readString();
    }

    public int getTappID() {
        return tappID;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /** the name of the tapp's FontAwesome icon, e.g. "fa-home" */
    public String getIcon() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tappID);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android rebuilds Tabs from parcels through this field, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
