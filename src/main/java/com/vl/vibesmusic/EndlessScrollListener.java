package com.vl.vibesmusic;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//THIS CLASS SHOULD BE USED IF THE RV LAYOUT MANAGER IS ON LINEAR MODE
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Stays true from the moment a page is requested until setLoaded(), so further scrolling
     * cannot ask for the same page twice.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;
    private int current_page = 0;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager){
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView,newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Request the next page once the last visible item is within the threshold of the end
        totalItemCount = mLinearLayoutManager.getItemCount();
        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Fires when the last visible position plus the threshold reaches the item count. Example:
        // 20 items with position 19 visible gives 20 <= 20. An empty list (position -1) also gives
        // 0 <= 0.
        if (!isLoading
                && totalItemCount <= (lastVisibleItem
                + visibleThreshold)) {
            // Incremented before the callback, so the first request asks for page 1.
            current_page++;
            onLoadMore(current_page);
            // Set after onLoadMore returns, so a setLoaded() made inside onLoadMore is
            // overwritten. Call it when the results arrive.
            isLoading = true;
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * The next request will pass this value plus one.
     */
    public void setCurrent_page(int current_page){this.current_page = current_page;}

    public abstract void onLoadMore(int current_page);
}
