/*
 * Shows albums fetched page by page from a REST endpoint in a two-column grid that pulls the next
 * page while scrolling and starts over on a pull to refresh. fragmentMain builds the grid and
 * scroll listener. onCreateView reattaches albums kept from an earlier view or requests page 0.
 * fetchMusic's response handler either builds the list and adapter or appends to them. The refresh
 * listener, fetchMusic and its callbacks all share and reset the list, adapter and scroll listener
 * fields.
 */
package com.vl.vibesmusic.Fragment.explore;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.vl.vibesmusic.Adapter.AlbumAdapterScrollGrid;
import com.vl.vibesmusic.EndlessScrollListenerGridLayout;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AlbumFetchFragment extends MusicDisplay {
    private RecyclerView musicRecyclerView;
    private MainActivity activity;
    private AlbumAdapterScrollGrid albumAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Lives on the fragment, not the view, so a rebuilt view reattaches it without a request; null
     * until the first response.
     */
    private ArrayList<FeaturedAlbumFromTheWeb> albums;
    private EndlessScrollListenerGridLayout endlessScrollListenerGridLayout;
    private RequestError requestError;
    public AlbumFetchFragment() {
    }

    public AlbumFetchFragment(String title) {
        super(title);
    }

    @Override
    public void fragmentMain(View view) {
        musicRecyclerView = view.findViewById(R.id.music_view_recycler);
        progressBar = view.findViewById(R.id.music_explore_progress);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        musicRecyclerView.setLayoutManager(gridLayoutManager);

        // custom spacing
        musicRecyclerView.addItemDecoration(new SpacesItemDecoration(50));

        // Reads albumAdapter, which is set alongside the RecyclerView's adapter, so it only runs
        // once there are items. A loading-type entry takes both spans and fills a row on its own.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (albumAdapter.getItemViewType(position)) {
                    case AlbumAdapterScrollGrid.VIEW_TYPE_ITEM:
                        return 1;
                    case AlbumAdapterScrollGrid.VIEW_TYPE_LOADING:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        endlessScrollListenerGridLayout = new EndlessScrollListenerGridLayout(gridLayoutManager) {
            @Override
            public void onLoadMore(final int page) {
                fetchMusic(page,requestError);
            }
        };

        // finally add the endless scroll listener
        musicRecyclerView.addOnScrollListener(endlessScrollListenerGridLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The lines below use musicRecyclerView and progressBar, so fragmentMain must have
        // assigned them by the time this returns.
        View fragmentView = super.onCreateView(R.layout.fragment_music_display,inflater,container,savedInstanceState);
        swipeRefreshLayout = fragmentView.findViewById(R.id.music_screen_refresh);
        requestError = new RequestError(activity);
        // A non-null list means data was fetched for an earlier view of this fragment, so the
        // adapter is reused or built once and no request goes out.
        if(albums!=null){
            if(albumAdapter==null){
                albumAdapter = new AlbumAdapterScrollGrid(albums,activity);
            }
            musicRecyclerView.setAdapter(albumAdapter);
        }
        else{
            fetchMusic(0,requestError);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null adapter makes fetchMusic show the progress bar instead of a loading row,
                // and the cleared list makes the response build a new adapter rather than append.
                // The scroll listener goes back to page 0 to match the emptied list.
                albumAdapter = null;
                musicRecyclerView.setAdapter(null);
                if(albums!=null){
                    albums.clear();
                }
                endlessScrollListenerGridLayout.setCurrent_page(0);
                endlessScrollListenerGridLayout.setLoaded();
                fetchMusic(0,requestError);
                // fetchMusic just showed the bar because the adapter is null; hiding it leaves the
                // refresh spinner as the only indicator until a callback stops it.
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        return fragmentView;
    }
    /**
     * Gets page 0 on first show and on refresh, and later pages from the scroll listener. With an
     * adapter it adds a loading entry; without one it shows the progress bar.
     */
    private void fetchMusic(int page, RequestError requestError) {
        if(albumAdapter !=null){
            albumAdapter.addNullData();
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
        }
        String url = String.format("https://www.music-site.example/wp-json/vl-rest/albums/?page=%1$d",page);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if(albumAdapter !=null){
                    albumAdapter.removeNull();
                }
                Gson gson = new Gson();
                FeaturedAlbumFromTheWeb[] featuredAlbumFromTheWebList = gson.fromJson(response.toString(), FeaturedAlbumFromTheWeb[].class);
                // Null or empty means a first load or a refresh, so a new adapter replaces any
                // attached one. Example: page 0 returns 12 albums, giving a 12-item list and a new
                // adapter; page 1 returns 12 more, the list grows to 24 and only
                // notifyDataSetChanged runs.
                if (albums == null || albums.isEmpty()) {
                    albums = new ArrayList<>(Arrays.asList(featuredAlbumFromTheWebList));
                    albumAdapter = new AlbumAdapterScrollGrid(albums, activity);
                    musicRecyclerView.setAdapter(albumAdapter);
                } else {
                    albums.addAll(Arrays.asList(featuredAlbumFromTheWebList));
                    albumAdapter.notifyDataSetChanged();
                    // Only the append branch calls setLoaded; on a refresh, onRefresh has already
                    // called it.
                    endlessScrollListenerGridLayout.setLoaded();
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
                if(albumAdapter !=null){
                    albumAdapter.removeNull();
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
                // Volley dispatches HIGH requests ahead of queued NORMAL and LOW ones.
                return Priority.HIGH;
            }
            @Override
            public Map<String, String> getHeaders()  {
                // Built on each call, so the token is read from the activity when Volley sends the
                // request.
                Map<String, String>  params = new HashMap();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add( jsonArrayRequest);

    }

    /**
     * With space 50, each cell gets 50 px above and 25 px below, so rows sit 75 px apart and the
     * first row starts 50 px down; side offsets stay 0.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space/2;
            outRect.top = space;
        }
    }

    @Override
    public boolean isInternetBaseFragment(){
        return true;
    }

}
