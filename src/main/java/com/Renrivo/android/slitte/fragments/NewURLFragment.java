/*
 * Builds a tapp page entirely in code: a root RelativeLayout holds the pull-to-refresh web view
 * and, on top of it, a placeholder with a centred spinner. newInstance stores the Tab as a
 * parcelable argument, so it survives the fragment being recreated. onCreateView reads the Tab
 * back and loads its URL. getWebView and reload return null or do nothing until onCreateView has
 * created the swipe view.
 */
package com.Renrivo.android.slitte.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsSwipeToRefreshWebView;
import com.Renrivo.android.slitte.web.ChaynsWebView;

/**
 * The page of one tapp (the Tab in the arguments under "TAB_ARGS_PARCEL"), in a pull-to-refresh
 * web view over a placeholder that is shown until the page has loaded.
 */
public class NewURLFragment extends Fragment {
    public static final String TAB_ARGS_PARCEL = "TAB_ARGS_PARCEL";

    private ChaynsSwipeToRefreshWebView swipeWebView;

    public static NewURLFragment newInstance(Tab tab) {
        NewURLFragment fragment = new NewURLFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAB_ARGS_PARCEL, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tab tab = getArguments().getParcelable(TAB_ARGS_PARCEL);
        RelativeLayout root = new RelativeLayout(getActivity());
        RelativeLayout placeholder = new RelativeLayout(getActivity());
        ProgressBar progressBar = new ProgressBar(getActivity());
        // Wrap-content size and CENTER_IN_PARENT put the spinner in the middle of the placeholder.
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centered.addRule(RelativeLayout.CENTER_IN_PARENT);
        placeholder.addView(progressBar, centered);
        // The swipe view gets the placeholder and its spinner along with the Tab; the two nulls
        // are passed as they stand.
        swipeWebView = new ChaynsSwipeToRefreshWebView(getActivity(), placeholder, progressBar, null, null, tab);
        root.addView(swipeWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The placeholder is added after the web view, so it is drawn on top until hidden.
        root.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The parameter is looked up by tapp id; null means the plain URL, otherwise URL U and
        // parameter P load U directly followed by P, with no separator added.
        String param = SlitteApp.getTappURLParam(tab.getTappID());
        swipeWebView.getRefreshView().loadUrl(param == null ? tab.getUrl() : tab.getUrl() + param);
        return root;
    }

    public ChaynsWebView getWebView() {
        // Null before onCreateView has run, since swipeWebView is only set there.
        return swipeWebView == null ? null : swipeWebView.getRefreshView();
    }

    /** loads the tapp's page again, as pulling it down does */
    public void reload() {
        if (swipeWebView != null) swipeWebView.onRefresh();
    }
}
