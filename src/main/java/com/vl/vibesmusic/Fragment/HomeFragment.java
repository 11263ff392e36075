/*
 * Builds the home screen from a slide carousel, five horizontal rows (featured songs, popular
 * songs, artists, albums and latest songs) and two banner ads. Each section keeps its parsed list
 * in a field. loadUi either rebuilds that section's adapter from the list or, when the list is
 * null or a refresh is asked for, sends a GET request on the activity's shared Volley queue. Each
 * response is parsed with Gson, stored in the field and shown. The lists are written to the
 * saved-state bundle and read back on recreation, so a recreated screen can show them without
 * fetching again.
 */
package com.vl.vibesmusic.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.albumtype.AlbumAdapter;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;
import com.vl.vibesmusic.VLType.artisttype.ArtistAdapter;
import com.vl.vibesmusic.VLType.artisttype.FeaturedArtistFromTheWeb;
import com.vl.vibesmusic.VLType.slider.SlideFromTheWeb;
import com.vl.vibesmusic.VLType.slider.SliderAdapter;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;
import com.vl.vibesmusic.VLType.songtype.SongAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class HomeFragment extends VLFragment {
    private MainActivity activity;
    /**
     * Shared between loadUi, the fetch callbacks and the saved-state methods; a null list means
     * that section has not been loaded yet and will be fetched.
     */
    private ArrayList<FeaturedSongFromWeb> featuredSongs, popularSongs, latestSongs;
    private ArrayList<FeaturedAlbumFromTheWeb> featuredAlbums;
    private ArrayList<FeaturedArtistFromTheWeb> featuredArtists;
    private ArrayList<SlideFromTheWeb> slides;
    private RecyclerView songRecyclerView, artistRecyclerView, albumRecyclerView, newSongRecyclerView, popularSongRecyclerView;
    private SliderView sliderView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept in a field so that the next loadUi can unregister it by reference; it is null before
     * the first load.
     */
    private RequestQueue.RequestFinishedListener<Object> requestFinishedListener;

    @Override
    public boolean isInternetBaseFragment()
    {
        // Returns true because every section of this screen is filled from network requests.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is needed because the toolbar, navigation, queue, token and wait state come
        // from MainActivity methods; a host of any other type makes it throw ClassCastException.
        activity = (MainActivity) getActivity();
        // On recreation the lists come back from the keys written in onSaveInstanceState; a list
        // that was saved as null comes back as null, so that section is fetched again.
        if (savedInstanceState != null)
        {
            popularSongs = savedInstanceState.getParcelableArrayList("popularSongs");
            featuredSongs = savedInstanceState.getParcelableArrayList("featuredSongs");
            featuredAlbums = savedInstanceState.getParcelableArrayList("featuredAlbums");
            featuredArtists = savedInstanceState.getParcelableArrayList("featuredArtists");
            latestSongs = savedInstanceState.getParcelableArrayList("latestSongs");
            slides = savedInstanceState.getParcelableArrayList("slides");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recycler views and slider that loadUi below uses must already be assigned by
        // fragmentMain at this point, or the adapter calls fail on null views.
        View view = super.onCreateView(R.layout.fragment_home, inflater, container, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.home_refresh);
        // Reads the same six keys again that onCreate read, so both paths leave the fields holding
        // the bundle's lists.
        if (savedInstanceState != null) {
            featuredSongs = savedInstanceState.getParcelableArrayList("featuredSongs");
            popularSongs = savedInstanceState.getParcelableArrayList("popularSongs");
            featuredAlbums = savedInstanceState.getParcelableArrayList("featuredAlbums");
            featuredArtists = savedInstanceState.getParcelableArrayList("featuredArtists");
            latestSongs = savedInstanceState.getParcelableArrayList("latestSongs");
            slides = savedInstanceState.getParcelableArrayList("slides");
        }

        // The first load uses limit 10 and no forced refresh. For example, after a rotation with
        // all six lists saved, every section is shown from memory and no request is sent.
        loadUi(10, false);
        activity.getToolbar().setNavigationIcon(null);
        // Item 0 of the bottom navigation is checked so that Home shows as the current tab
        // whenever this view is created.
        activity.getMainNavigation().getMenu().getItem(0).setChecked(true);
        // The null check keeps the screen working if the layout has no refresh view; in that case
        // pull-to-refresh is simply not wired.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull-to-refresh passes true, which forces all six requests even
                            // when cached lists exist. The spinner is then cleared by the queue
                            // listener set up in loadUi.
                            loadUi(10, true);
                        }
                    }
            );
        }
        return view;
    }

    @Override
    public void fragmentMain(View view) {
        activity.setPagetitle(R.string.home_title);

        // The slider is set up once per view, and the adapter from loadUi or fetchSlides later
        // fills it with slides.
        sliderView = view.findViewById(R.id.imageSliderView);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorAnimation(IndicatorAnimations.WORM);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(6); // scroll delay in seconds
        sliderView.startAutoCycle();
        songRecyclerView =  view.findViewById(R.id.featured_singles_viewpager);
        // Each row gets its own horizontal LinearLayoutManager, because one layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        songRecyclerView.setLayoutManager(layoutManager);

        popularSongRecyclerView =  view.findViewById(R.id.popular_singles_viewpager);
        LinearLayoutManager popularLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularSongRecyclerView.setLayoutManager(popularLayoutManager);

        artistRecyclerView =  view.findViewById(R.id.featured_artist_viewpager);
        LinearLayoutManager layoutManagerArtist
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        artistRecyclerView.setLayoutManager(layoutManagerArtist);

        albumRecyclerView =  view.findViewById(R.id.featured_albums_viewpager);
        LinearLayoutManager albumManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        albumRecyclerView.setLayoutManager(albumManager);

        newSongRecyclerView =  view.findViewById(R.id.home_new_singles_pager);
        LinearLayoutManager newsSongManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newSongRecyclerView.setLayoutManager(newsSongManager);
        loadAds(view);

    }
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Only the list fields are saved. A section whose request is still in flight is saved as
        // null and will be fetched again after recreation.
        bundle.putParcelableArrayList("featuredSongs", featuredSongs);
        bundle.putParcelableArrayList("popularSongs", popularSongs);
        bundle.putParcelableArrayList("featuredAlbums", featuredAlbums);
        bundle.putParcelableArrayList("featuredArtists", featuredArtists);
        bundle.putParcelableArrayList("latestSongs", latestSongs);
        bundle.putParcelableArrayList("slides", slides);
    }
    /**
     * Handles all six sections the same way. A cached list is reused only when refresh is false;
     * otherwise the section is fetched with the given limit. Five fetches share one RequestError
     * as their error listener, while fetchSlides logs its own errors.
     */
    private void loadUi(int limit, boolean refresh)
    {

        RequestError requestError = new RequestError(activity);

        // For example, on a first launch featuredSongs is null, so fetchFeaturedSongs(10, ...)
        // runs. On a pull-to-refresh the fetch runs even though the list exists.
        if (featuredSongs != null && !refresh)
        {
            songRecyclerView.setAdapter(new SongAdapter(featuredSongs, activity));
        }
        else
        {
            fetchFeaturedSongs(limit, requestError);
        }

        if (popularSongs != null && !refresh)
        {
            popularSongRecyclerView.setAdapter(new SongAdapter(popularSongs, activity));
        }
        else
        {
            fetchPopularSongs(limit, requestError);
        }

        if (featuredArtists != null && !refresh)
        {
            artistRecyclerView.setAdapter(new ArtistAdapter(featuredArtists, activity));
        }
        else
        {
            fetchFeaturedArtists(limit, requestError);
        }

        if (featuredAlbums != null && !refresh)
        {
            albumRecyclerView.setAdapter(new AlbumAdapter(featuredAlbums, activity));
        }
        else
        {
            fetchFeaturedAlbums(limit, requestError);
        }

        if (slides != null && !refresh)
        {
            sliderView.setSliderAdapter(new SliderAdapter(slides, activity));
        }
        else
        {
            fetchSlides(limit, requestError);
        }

        if (latestSongs != null && !refresh)
        {
            newSongRecyclerView.setAdapter(new SongAdapter(latestSongs, activity));
        }
        else
        {
            fetchLatestSongs(limit, requestError);
        }

        // The listener is registered on the activity's shared queue, so it runs when any request
        // on that queue finishes, whether it succeeded or failed. The first finished request hides
        // the wait state and the refresh spinner. It replaces the one an earlier load registered.
        activity.getRequestQueue().removeRequestFinishedListener(requestFinishedListener);
        requestFinishedListener = new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // This runs for every request that finishes on the queue, including failed ones,
                // so later completions call shouldWait(false) again with no further effect on the
                // flow here.
                activity.shouldWait(false);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        activity.getRequestQueue().addRequestFinishedListener(requestFinishedListener);

    }

    /**
     * The limit becomes the last path segment, so limit 10 makes the path end in
     * /songs/featured/10. The response replaces featuredSongs and the featured row's adapter.
     */
    private void fetchFeaturedSongs(int limit, RequestError requestError)
    {
        String url = "https://www.music-portal.example/wp-json/vl-rest/songs/featured/" + limit;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Gson maps the JSON array onto an array of the song type. It is then
                        // copied into an ArrayList because Arrays.asList returns a fixed-size list
                        // and the field and the bundle both need an ArrayList.
                        FeaturedSongFromWeb[] featuredSongsData = new Gson().fromJson(response.toString(), FeaturedSongFromWeb[].class);
                        featuredSongs = new ArrayList<>(Arrays.asList(featuredSongsData));
                        // A new adapter replaces the old one instead of updating it, so the row
                        // always shows exactly the latest response.
                        songRecyclerView.setAdapter(new SongAdapter(featuredSongs, activity));

                    }
                },
                requestError
        )
        {
            @Override
            public Priority getPriority() {
                // HIGH priority lets the queue dispatch these home requests ahead of
                // normal-priority requests that are waiting.
                return Request.Priority.HIGH;
            }
            @Override
            public Map<String,String> getHeaders() {
                Map params = new HashMap<>();
                // The activity's token is read when Volley builds the HTTP request, not when this
                // object is created, so a token that changes in between is still picked up.
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);

    }

    private void fetchPopularSongs(int limit, RequestError requestError)
    {
        // %1$s takes the period and %2$d takes the limit. With "week" and 10 the query becomes
        // period=week&limit=10.
        String baseUrl = "https://www.music-portal.example/wp-json/vl-rest/songs/topSongs/?period=%1$s&limit=%2$d";
        String url = String.format(baseUrl , "week", limit);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        FeaturedSongFromWeb[] popularSongsData = new Gson().fromJson(response.toString(), FeaturedSongFromWeb[].class);
                        popularSongs = new ArrayList<>(Arrays.asList(popularSongsData));
                        // Popular songs use the same song type and adapter as the featured row,
                        // but fill popularSongs and their own row.
                        popularSongRecyclerView.setAdapter(new SongAdapter(popularSongs, activity));

                    }
                },
                requestError
        )
        {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
            @Override
            public Map<String,String> getHeaders() {
                Map params = new HashMap<>();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);

    }



    private void fetchFeaturedArtists(int limit, RequestError requestError)
    {
        // Same pattern as the song fetches, with the limit as the last path segment; it parses
        // artist objects and fills the artist row.
        String url = "https://www.music-portal.example/wp-json/vl-rest/artists/featured/" + limit;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        FeaturedArtistFromTheWeb[] featuredArtistsData = new Gson().fromJson(response.toString(), FeaturedArtistFromTheWeb[].class);
                        featuredArtists = new ArrayList<>(Arrays.asList(featuredArtistsData));
                        artistRecyclerView.setAdapter(new ArtistAdapter(featuredArtists, activity));

                    }
                },
                requestError
        )
        {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
            @Override
            public Map<String,String> getHeaders() {
                Map params = new HashMap<>();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);
    }

    private void fetchFeaturedAlbums(int limit, RequestError requestError)
    {
        // Same pattern, with the limit as the last path segment; it parses album objects and fills
        // the album row.
        String url = "https://www.music-portal.example/wp-json/vl-rest/albums/featured/" + limit;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        FeaturedAlbumFromTheWeb[] featuredAlbumsData = new Gson().fromJson(response.toString(), FeaturedAlbumFromTheWeb[].class);
                        featuredAlbums = new ArrayList<>(Arrays.asList(featuredAlbumsData));
                        albumRecyclerView.setAdapter(new AlbumAdapter(featuredAlbums, activity));

                    }
                },
                requestError
        )
        {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
            @Override
            public Map<String,String> getHeaders() {
                Map params = new HashMap<>();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);

    }

    private void fetchLatestSongs(int limit, RequestError requestError)
    {
        // Same pattern, with the limit as the last path segment; it fills latestSongs and the
        // new-singles row.
        String url = "https://www.music-portal.example/wp-json/vl-rest/songs/latest/" + limit;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        FeaturedSongFromWeb[] latestSongsData = new Gson().fromJson(response.toString(), FeaturedSongFromWeb[].class);
                        latestSongs = new ArrayList<>(Arrays.asList(latestSongsData));
                        newSongRecyclerView.setAdapter(new SongAdapter(latestSongs, activity));

                    }
                },
                requestError
        )
        {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
            @Override
            public Map<String,String> getHeaders() {
                Map params = new HashMap<>();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);

    }

    private void fetchSlides(int limit, RequestError requestError)
    {
        // Slides use the limit as the last path segment. Unlike the other sections, failures here
        // are only logged and are not passed to RequestError.
        String url = "https://www.music-portal.example/wp-json/vl-rest/slides/" + limit;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // The parsed slides replace the slider's adapter, and the carousel keeps
                        // cycling with the timing set in fragmentMain.
                        SlideFromTheWeb[] slidesData = new Gson().fromJson(response.toString(), SlideFromTheWeb[].class);
                        slides = new ArrayList<>(Arrays.asList(slidesData));
                        sliderView.setSliderAdapter(new SliderAdapter(slides, activity));

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null", so the
                        // log call always gets a string.
                        Log.e("HomeFragment", String.valueOf(error.getMessage()));
                    }
                }
        )
        {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
            @Override
            public Map<String,String> getHeaders() {
                Map params = new HashMap<>();
                params.put("Authorization", "Bearer " + activity.getToken());
                return params;
            }
        };
        activity.getRequestQueue().add(jsonArrayRequest);

    }

    /**
     * Builds a separate AdRequest for each of the two banner views in the home layout and loads
     * it. fragmentMain calls this once for each view it sets up.
     */
    public void loadAds(View view)
    {
        final AdView mAdView1 = view.findViewById(R.id.homeAdView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        final AdView mAdView2 = view.findViewById(R.id.homeAdView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);
    }
}
