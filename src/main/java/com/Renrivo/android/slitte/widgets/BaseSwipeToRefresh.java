package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.Renrivo.android.slitte.data.model.Tab;

/**
 * A pull-to-refresh layout around one view that the subclass creates: T the view, L its placeholder
 * container, P its progress bar, F its floating button, C the bridge the view asks for the button's
 * margin.
 */
public abstract class BaseSwipeToRefresh<T extends View, L, P, F, C> extends SwipeRefreshLayout {

    private final T refreshView;

    public BaseSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the base constructor, before the subclass's own field initializers, so
        // the subclass method cannot rely on its fields yet.
        refreshView = createRefreshableView(context, attrs);
        addView(refreshView);
    }

    public BaseSwipeToRefresh(Context context, L container, P progressBar, F fab, C callBridge, Tab tab) {
        super(context);
        refreshView = createRefreshableView(context, container, progressBar, fab, callBridge, tab);
        addView(refreshView);
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * Neither constructor calls this overload or the one that takes only a context.
     */
    protected abstract T createRefreshableView(Context context, L container, Tab tab);

    protected abstract T createRefreshableView(Context context, L container, P progressBar, F fab, C callBridge, Tab tab);

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshView() {
        return refreshView;
    }
}
