package com.vl.vibesmusic.Fragment.explore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.vl.vibesmusic.Adapter.MusicElementInListAdapter;
import com.vl.vibesmusic.EndlessScrollListener;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.Utility.RestAdresses;
import com.vl.vibesmusic.Utility.VLDivider;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Shows songs trending over the past month, loaded page by page from the REST API as the list
 * scrolls, with pull-to-refresh to start over.
 */
public class TrendingDisplayFragment extends MusicDisplay {
    private SwipeRefreshLayout swipeRefreshLayout;
    private MainActivity activity;
    private EndlessScrollListener endlessScrollListener;
    private MusicElementInListAdapter adapter;
    private RequestError requestError;


    // RecyclerViewData
    private RecyclerView musicRecyclerView;
    private ArrayList<FeaturedSongFromWeb> songs;
    private ProgressBar progressBar;

    @Override
    public boolean isInternetBaseFragment() {
        return true;
    }

    public TrendingDisplayFragment() {
    }

    public TrendingDisplayFragment(String title) {
        super(title);
    }

    /**
     * @param fragmentInflatedView The inflated root view of the fragment.
     */
    @Override
    public void fragmentMain(View fragmentInflatedView) {

        musicRecyclerView = fragmentInflatedView.findViewById(R.id.music_view_recycler);
        progressBar = fragmentInflatedView.findViewById(R.id.music_explore_progress);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        musicRecyclerView.setLayoutManager(llm);

        Drawable dividerDrawable = ContextCompat.getDrawable(activity, R.drawable.album_song_list_divider);
        VLDivider dividerItemDecoration = new VLDivider(dividerDrawable);
        musicRecyclerView.addItemDecoration(dividerItemDecoration);

        // Each further page uses the same "month" period; the listener supplies the page number to
        // load next.
        endlessScrollListener = new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                fetchMusic("month", current_page, requestError);
            }
        };

        musicRecyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity and requestError are set before
        // fragmentMain and fetchMusic use them.
        activity = (MainActivity) getActivity();
        requestError = new RequestError(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(R.layout.fragment_music_display, inflater, container, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.music_screen_refresh);

        // songs outlives the view, so a recreated view shows the kept list again without a
        // request, through the adapter that later pages notify; page 0 is fetched only when
        // nothing is loaded yet.
        if (songs != null) {
            adapter = new MusicElementInListAdapter(songs, activity);
            musicRecyclerView.setAdapter(adapter);
        } else {
            fetchMusic("month", 0, requestError);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter and clearing songs makes the next response build a fresh
                // adapter instead of appending, and the page count restarts at 0, ready to load
                // again even after a page failed. The list lets go of the old adapter, whose rows
                // are gone.
                adapter = null;
                musicRecyclerView.setAdapter(null);
                if (songs != null) songs.clear();
                endlessScrollListener.setCurrent_page(0);
                endlessScrollListener.setLoaded();
                fetchMusic("month", 0, requestError);
                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Loads one page of trending songs and appends it to the list.
     *
     * @param period period of the trend, e.g. "month"
     * @param page   page to load
     */
    private void fetchMusic(String period, int page, RequestError requestError) {
        // Once an adapter exists, a null placeholder row acts as the loading indicator; on the
        // first load the progress bar is shown instead.
        if (adapter != null) adapter.addNullData();
        else progressBar.setVisibility(View.VISIBLE);

        // For example, period "month" and page 2 give REST_BASE +
        // "vl-rest/songs/trending/?period=month&page=2".
        String url = String.format("%1$s%2$s?period=%3$s&page=%4$d", RestAdresses.REST_BASE, RestAdresses.TRENDING_SONGS, period, page);

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                // The placeholder has to go before new songs are appended, or it would stay
                // between the old and new rows.
                if (adapter != null) adapter.removeNull();

                FeaturedSongFromWeb[] newList = gson.fromJson(response.toString(), FeaturedSongFromWeb[].class);
                // An empty list counts as a first load, which is how a refresh, having cleared
                // songs, gets a new adapter.
                if (songs == null || songs.isEmpty()) {
                    songs = new ArrayList<>(Arrays.asList(newList));
                    adapter = new MusicElementInListAdapter(songs, activity);
                    musicRecyclerView.setAdapter(adapter);
                } else {
                    songs.addAll(Arrays.asList(newList));
                    adapter.notifyDataSetChanged();
                    // Lets the scroll listener request the next page; on success it is only called
                    // after an append.
                    endlessScrollListener.setLoaded();
                }

                swipeRefreshLayout.setRefreshing(false);
                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The placeholder goes; the scroll listener waits for a pull to start over.
                if (adapter != null) adapter.removeNull();
                swipeRefreshLayout.setRefreshing(false);
                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
                requestError.onErrorResponse(error);
            }
        }) {

            // HIGH puts this request ahead of lower-priority ones in the shared queue.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + activity.getToken());
                return headers;
            }
        };

        activity.getRequestQueue().add(request);
    }
}
