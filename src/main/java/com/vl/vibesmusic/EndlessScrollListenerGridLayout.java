/*
 * Triggers paged loading for a RecyclerView with a GridLayoutManager. Each scroll compares the
 * last visible position with the item count. Near the end it raises the page number and calls
 * onLoadMore once, and setLoaded re-arms it.
 */
package com.vl.vibesmusic;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//THIS CLASS SHOULD BE USED IF THE RV LAYOUT MANAGER IS ON GRID MODE
public abstract class EndlessScrollListenerGridLayout extends RecyclerView.OnScrollListener {

    private boolean isLoading = false;
    private int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;
    private int current_page = 0;

    private GridLayoutManager gridLayoutManager;

    public EndlessScrollListenerGridLayout(GridLayoutManager gridLayoutManager){
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView,newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        totalItemCount = gridLayoutManager.getItemCount();
        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        // With 20 items and the last visible at 19, the test 20 <= 19 + 1 fires, and isLoading
        // then blocks repeats until setLoaded.
        if (!isLoading
                && totalItemCount <= (lastVisibleItem
                + visibleThreshold)) {
            // Incremented before the call, so the first request asks for page 1.
            current_page++;
            onLoadMore(current_page);
            isLoading = true;
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setCurrent_page(int current_page){this.current_page = current_page;}

    public abstract void onLoadMore(int current_page);
}
