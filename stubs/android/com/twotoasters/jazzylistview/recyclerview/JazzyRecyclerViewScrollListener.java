// Stand-in for JazzyListView (list animations; not served here): the RecyclerView scroll listener, rows scroll plainly.
package com.twotoasters.jazzylistview.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for JazzyListView's RecyclerView scroll listener (not served here): rows scroll plainly;
 * the chosen transition effect and its setting are accepted and not drawn.
 */
public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public void setTransitionEffect(int transitionEffect) {
    }

    public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNewItems) {
    }
}
