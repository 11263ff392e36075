/*
 * Shows songs from the songs REST endpoint as a vertical list with dividers, loading one more page
 * per request as the user scrolls and reloading from page 0 on a pull to refresh. fragmentMain
 * sets up the list, divider and paging listener. onCreateView reattaches songs held from an
 * earlier view or asks for page 0. fetchMusic's response either starts the list with a new adapter
 * or appends, and both callbacks stop the refresh spinner and hide the progress bar.
 */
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
import com.vl.vibesmusic.Utility.VLDivider;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SinglesFetchFragment extends MusicDisplay {
    private RecyclerView musicRecyclerView;
    private MainActivity activity;
    private MusicElementInListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Held by the fragment across view recreation; null before the first response and cleared, not
     * nulled, on refresh.
     */
    private ArrayList<FeaturedSongFromWeb> songs;
    private RequestError requestError;
    private EndlessScrollListener endlessScrollListener;

    public SinglesFetchFragment() {
    }

    public SinglesFetchFragment(String title) {
        super(title);
    }

    @Override
    public void fragmentMain(View view) {
        musicRecyclerView = view.findViewById(R.id.music_view_recycler);
        progressBar = view.findViewById(R.id.music_explore_progress);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        musicRecyclerView.setLayoutManager(linearLayoutManager);
        // Needs activity from onCreate, so fragmentMain must run after onCreate.
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.album_song_list_divider);
        VLDivider vlDivider = new VLDivider(drawable);
        musicRecyclerView.addItemDecoration(vlDivider);
        endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int page) {
                // The listener's page number becomes the page query parameter of the request.
                fetchMusic(page,requestError);
            }
        };
        musicRecyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View fragmentView = super.onCreateView(R.layout.fragment_music_display,inflater,container,savedInstanceState);
        swipeRefreshLayout = fragmentView.findViewById(R.id.music_screen_refresh);
        requestError = new RequestError(activity);
        // A non-null list means songs were fetched for an earlier view, so they are shown again
        // through the held adapter, or a new one, with no request.
        if(songs!=null){
            if(adapter==null){
                adapter = new MusicElementInListAdapter(songs,activity);
            }
            musicRecyclerView.setAdapter(adapter);
        }
        else{
            // fetchMusic shows the bar because no adapter exists yet; the next lines hide it
            // straight away, so this first load runs without the bar.
            fetchMusic(0,requestError);
            if(progressBar.getVisibility()==View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the adapter gone, fetchMusic takes its progress-bar path instead of adding
                // a loading entry, and the emptied list makes the response attach a fresh adapter.
                // The listener is set back to page 0 and marked loaded before the request.
                adapter =null;
                musicRecyclerView.setAdapter(null);
                if(songs!=null){
                    songs.clear();
                }
                endlessScrollListener.setCurrent_page(0);
                endlessScrollListener.setLoaded();
                fetchMusic(0,requestError);
                // Hides the bar fetchMusic just showed; the swipe spinner covers the wait until a
                // callback calls setRefreshing(false).
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        return fragmentView;
    }

    /**
     * Serves the first page, refreshes and scroll-driven pages alike. A held adapter gets a
     * loading entry for the wait; with none, the progress bar is shown.
     */
    private void fetchMusic(int page, RequestError requestError) {
        if(adapter!=null){
            adapter.addNullData();
        }else{
            progressBar.setVisibility(View.VISIBLE);
        }
        String url = String.format("https://www.music-site.example/wp-json/vl-rest/songs/?page=%1$d",page);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if(adapter!=null){
                    adapter.removeNull();
                }
                Gson gson = new Gson();
                FeaturedSongFromWeb[] featuredSongFromWeb = gson.fromJson(response.toString(), FeaturedSongFromWeb[].class);
                // Example: on first load songs is null, so a page of 10 becomes a 10-item list
                // behind a new adapter. The next page of 10 appends, giving 20, and only
                // notifyDataSetChanged and setLoaded run.
                if(songs == null || songs.isEmpty()){
                    songs = new ArrayList<>(Arrays.asList(featuredSongFromWeb));
                    adapter = new MusicElementInListAdapter(songs,activity);
                    musicRecyclerView.setAdapter(adapter);
                }
                else{
                    songs.addAll(Arrays.asList(featuredSongFromWeb));
                    adapter.notifyDataSetChanged();
                    endlessScrollListener.setLoaded();
                }
                swipeRefreshLayout.setRefreshing(false);
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading row goes; the scroll listener waits for a pull to start over.
                if(adapter !=null){
                    adapter.removeNull();
                }
                swipeRefreshLayout.setRefreshing(false);
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                requestError.onErrorResponse(error);
            }
        }){
            @Override
            public Priority getPriority(){
                // Volley takes HIGH requests from the queue before NORMAL and LOW ones.
                return Priority.HIGH;
            }
            @Override
            public Map<String, String> getHeaders()  {
                // Filled on each call, so Volley sends the activity's current token as a bearer
                // Authorization header.
                Map<String, String>  params = new HashMap();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);
    }

    @Override
    public boolean isInternetBaseFragment(){
        return true;
    }
}
