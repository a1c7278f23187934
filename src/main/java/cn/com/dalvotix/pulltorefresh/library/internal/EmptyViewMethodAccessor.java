package cn.com.dalvotix.pulltorefresh.library.internal;

import android.view.View;

/**
 * Allows you set the empty view
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    /**
     * Second entry point for the same empty view, kept apart from the public setter.
     */
    public void setEmptyViewInternal(View emptyView);
}
