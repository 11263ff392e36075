/*
 * Runs the search screen: a confirmed query from the search bar is sent as an authorized GET
 * request through the activity's Volley queue, and the JSON reply is parsed by Gson into artist,
 * song and album lists shown in horizontal RecyclerViews. Those three lists are fields shared by
 * the response callback, the restore code in onCreate and onCreateView, and onSaveInstanceState,
 * so results survive recreation and are redrawn by loadUIifExistent when the view is rebuilt. Past
 * queries become the bar's suggestions: they are read from a private text file, one per line, when
 * the view is set up, and written back when the view is destroyed. Views must be looked up in
 * fragmentMain before search runs, since search touches them directly.
 */
package com.vl.vibesmusic.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.SearchType;
import com.vl.vibesmusic.VLType.albumtype.AlbumAdapter;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;
import com.vl.vibesmusic.VLType.artisttype.ArtistAdapter;
import com.vl.vibesmusic.VLType.artisttype.FeaturedArtistFromTheWeb;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;
import com.vl.vibesmusic.VLType.songtype.SongAdapter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchFragment extends VLFragment implements MaterialSearchBar.OnSearchActionListener {
    /**
     * Host activity, cast in onCreate; it supplies the toolbar, navigation menu, request queue,
     * token and strings, so the host must be a MainActivity.
     */
    MainActivity activity;
    RequestError requestErrorListener;
    private MaterialSearchBar searchBar;
    private RecyclerView artistRecyclerView;
    private RecyclerView songRecyclerView;
    private RecyclerView albumRecyclerView;
    private RecyclerView playlistRecyclerView;
    private LinearLayout progressBar;
    private LinearLayout adviewWrapper;
    private LinearLayout hintWrapper;
    private TextView searchHinter;
    private LinearLayout artistWrapper;
    private LinearLayout songWrapper;
    private LinearLayout albumWrapper;
    private LinearLayout playlistWrapper;
    ScrollView resultWrapper;
    /**
     * Name of the file in the app's private storage that holds past queries, one per line.
     */
    private String searchQueryFileName = "searchqueries.txt";
    /**
     * Result lists from the last reply; null until a reply or a saved state fills them.
     */
    private ArrayList<FeaturedSongFromWeb> songList;
    private ArrayList<FeaturedArtistFromTheWeb> artistList;
    private ArrayList<FeaturedAlbumFromTheWeb> albumList;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so onCreateView and fragmentMain can use it; a host that is not a MainActivity
        // throws ClassCastException at this cast.
        activity = (MainActivity) getActivity();
        // Keys must match those written in onSaveInstanceState exactly, including "searchSsongs".
        if (savedInstanceState != null) {
            songList = savedInstanceState.getParcelableArrayList("searchSsongs");
            albumList = savedInstanceState.getParcelableArrayList("searchAlbums");
            artistList = savedInstanceState.getParcelableArrayList("searchArtists");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = super.onCreateView(R.layout.fragment_search, inflater, container, savedInstanceState);

        // Hides the navigation icon and checks the second menu item (index 1) as the current page.
        activity.getToolbar().setNavigationIcon(null);
        activity.getMainNavigation().getMenu().getItem(1).setChecked(true);
        // Repeats the restore from onCreate, so the lists hold saved values before fragmentMain
        // redraws them.
        if (savedInstanceState != null) {
            songList = savedInstanceState.getParcelableArrayList("searchSsongs");
            albumList = savedInstanceState.getParcelableArrayList("searchAlbums");
            artistList = savedInstanceState.getParcelableArrayList("searchArtists");
        }

        return view;
    }

    @Override
    public void onButtonPressed(Uri uri) {
        super.onButtonPressed(uri);
    }

    @Override
    public void onButtonClicked(int buttonID) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //called to initialize the elements in main fragment view
    @Override
    public void fragmentMain(View view) {
        activity.setPagetitle(R.string.search_title);
        resultWrapper = view.findViewById(R.id.search_results_wrapper);


        //search results recycler views
        artistRecyclerView = view.findViewById(R.id.search_artist_recycler);
        songRecyclerView = view.findViewById(R.id.search_singles_recycler);
        albumRecyclerView = view.findViewById(R.id.search_albums_recycler);
        playlistRecyclerView = view.findViewById(R.id.search_playlists_recycler);
//        progress bar and ad wrapper
        progressBar = view.findViewById(R.id.search_progress);
        adviewWrapper = view.findViewById(R.id.search_ads_wrapper);

//horizontal layout managers for the result lists
        LinearLayoutManager artistLayoutManager
                = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager songLayoutManager
                = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager albumLayoutManager
                = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager playlistLayoutManager
                = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        // Each RecyclerView gets its own manager, because one LayoutManager instance can only be
        // attached to one RecyclerView.
        artistRecyclerView.setLayoutManager(artistLayoutManager);
        songRecyclerView.setLayoutManager(songLayoutManager);
        albumRecyclerView.setLayoutManager(albumLayoutManager);
        playlistRecyclerView.setLayoutManager(playlistLayoutManager);
//search hints
        hintWrapper = view.findViewById(R.id.search_hint_wrapper);
        searchHinter = view.findViewById(R.id.search_hinter);
        //search result wrappers
        artistWrapper = view.findViewById(R.id.search_artists_wrapper);
        songWrapper = view.findViewById(R.id.search_singles_wrapper);
        albumWrapper = view.findViewById(R.id.search_albums_wrapper);
        playlistWrapper = view.findViewById(R.id.search_playlists_wrapper);
        requestErrorListener = new RequestError(activity);
        searchBar = view.findViewById(R.id.searchBar);
        // Registers this fragment so onSearchConfirmed runs when the user submits a query.
        searchBar.setOnSearchActionListener(this);
        // Seeds suggestions from the file; on first run the file is absent and an empty list is
        // returned.
        searchBar.setLastSuggestions(readLatestsSearchFromDisk());
        searchBar.addTextChangeListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                // Only logs the bar's current text before each edit; the other two callbacks do
                // nothing.
                Log.d("LOG_TAG",getClass().getSimpleName() + " text changed " + searchBar.getText());
            }

            public void onTextChanged(CharSequence s, int start, int count, int after){

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Redraws any restored results; unlike onResponse, this only checks for null, so an empty
        // restored list still shows its section.
        loadUIifExistent();
        loadAds(view);
    }

    /**
     * The playlist section is never shown here, since no playlist list is kept.
     */
    private void loadUIifExistent() {
        if(songList != null) {
            songWrapper.setVisibility(View.VISIBLE);
            songRecyclerView.setAdapter(new SongAdapter(songList,activity));
        }
        if (artistList != null) {
            artistWrapper.setVisibility(View.VISIBLE);
            artistRecyclerView.setAdapter(new ArtistAdapter(artistList,activity));
        }
        if(albumList != null) {
            albumWrapper.setVisibility(View.VISIBLE);
            albumRecyclerView.setAdapter(new AlbumAdapter(albumList,activity));
        }
    }

    /**
     * MODE_PRIVATE replaces the file on each call, so it ends up holding exactly the given list,
     * each entry followed by a newline; a query that itself contains a newline reads back as two
     * entries. Write failures are only logged.
     */
    public void saveLatestsSearchIntoDisk(List<String> searchQueryList, Context context) {

        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(searchQueryFileName, Context.MODE_PRIVATE));
            for (int i = 0; i< searchQueryList.size();i++) {
                outputStreamWriter.write(searchQueryList.get(i) + "\n");
            }
            outputStreamWriter.close();
        }
        catch (FileNotFoundException e) {

            Log.e("Exception", "File not found: " + e.toString());

        } catch (IOException e) {

            Log.e("Exception", "File write failed: " + e.toString());

        }
    }
    /**
     * Reads the file line by line into a new list, e.g. "a\nb\n" gives ["a", "b"]; a missing file
     * yields an empty list, and a read error returns the lines read so far. Uses activity, so
     * onCreate must have run.
     */
    public List<String> readLatestsSearchFromDisk() {
        List<String> ret = new ArrayList<>();
        InputStream inputStream = null;
        try {
            inputStream = activity.openFileInput(searchQueryFileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            while ((receiveString = bufferedReader.readLine()) != null) {
                ret.add(receiveString);
            }

            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean isInternetBaseFragment() {
        return true;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the bar's current suggestions so the next fragmentMain reads them back; searchBar
        // is only set once fragmentMain has run.
        saveLatestsSearchIntoDisk(searchBar.getLastSuggestions(), activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Null lists are stored as null and come back as null, so loadUIifExistent leaves those
        // sections hidden.
        bundle.putParcelableArrayList("searchSsongs", songList);
        bundle.putParcelableArrayList("searchAlbums", albumList);
        bundle.putParcelableArrayList("searchArtists", artistList);
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence query) {

        // Surrounding whitespace is dropped, e.g. "  blues  " becomes "blues".
        String qry = query.toString().trim();

        search(qry);

    }

    public void search(String qry) {
        String myUrl = null;
        try {
            // URLEncoder uses form encoding, so "rock & roll" becomes "rock+%26+roll" in the query
            // string.
            myUrl = "https://api.music-search.example/wp-json/vl-rest/search/?query=" + URLEncoder.encode(qry,"UTF-8");
            Log.e("query", myUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Shows the formatted "searching for" text with the trimmed query until the reply replaces
        // it.
        searchHinter.setText(activity.getString(R.string.searchingfor,qry));
        // Hides the soft keyboard using the search bar's window token, so the results area is
        // visible.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                searchBar.getWindowToken(), 0);
        // Resets the screen: the progress indicator is shown and every result section and the ad
        // wrapper are hidden until the reply decides what to show.
        progressBar.setVisibility(View.VISIBLE);
        artistWrapper.setVisibility(View.GONE);
        songWrapper.setVisibility(View.GONE);
        albumWrapper.setVisibility(View.GONE);
        playlistWrapper.setVisibility(View.GONE);
        adviewWrapper.setVisibility(View.GONE);
        // Lists are emptied in place, so a state save before the reply arrives stores empty lists
        // rather than the previous results.
        if(artistList != null) {artistList.clear();}
        if (songList != null) {songList.clear();}
        if(albumList != null) {albumList.clear();}
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                myUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        // The JSONObject is turned back into a string for Gson; SearchType's field
                        // names decide which JSON keys fill each list.
                        SearchType searchType = gson.fromJson(response.toString(), SearchType.class);
                        // The heading uses the query as echoed back in the reply, not the local
                        // qry.
                        searchHinter.setText(activity.getString(R.string.searchresults,searchType.getQuery()));
                        progressBar.setVisibility(View.GONE);
                        // Replaces the lists with the reply's; any key absent from the JSON leaves
                        // that list null.
                        artistList = searchType.getArtists();
                        songList = searchType.getSongs();
                        albumList = searchType.getAlbums();
                        adviewWrapper.setVisibility(View.VISIBLE);
                        // Logs each count, with 0 for a null list.
                        Log.e("Artists: ",(artistList == null ? 0 : artistList.size())+"");
                        Log.e("Songs: ",(songList == null ? 0 : songList.size())+"");
                        Log.e("Albums: ",(albumList == null ? 0 : albumList.size())+"");
                        // A section is shown only when its list is non-null and non-empty;
                        // otherwise it stays hidden from the reset.
                        if (artistList != null) {
                            if(artistList.size() !=0) {
                                artistWrapper.setVisibility(View.VISIBLE);
                                artistRecyclerView.setAdapter(new ArtistAdapter(artistList,activity));
                            }
                        }
                        if(songList != null) {
                            if(songList.size() != 0) {
                                songWrapper.setVisibility(View.VISIBLE);
                                songRecyclerView.setAdapter(new SongAdapter(songList,activity));
                            }
                        }
                        if(albumList != null) {
                            if(albumList.size() != 0) {
                                albumWrapper.setVisibility(View.VISIBLE);
                                albumRecyclerView.setAdapter(new AlbumAdapter(albumList,activity));
                            }
                        }
                        // When every list is null or empty, the heading becomes the no-results
                        // text; e.g. artists [], songs null and albums [] gives no results.
                        if((artistList == null || artistList.size() == 0)
                                && (songList == null || songList.size() == 0)
                                && (albumList == null || albumList.size() == 0)) {
                            searchHinter.setText(activity.getResources().getText(R.string.noresults));
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the progress indicator is hidden; the sections stay
                        // hidden, the heading keeps the "searching for" text, and the error text
                        // is shown in a long toast.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_LONG).show();
                    }
                }) {
            // HIGH priority makes Volley dispatch this request ahead of normal-priority requests
            // waiting in the same queue.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + activity.getToken());
                return headers;
            }
        };

        // The request runs asynchronously, and Volley's default delivery calls the listeners on
        // the main thread, where the view updates above happen.
        activity.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Builds a default ad request and loads it into the layout's AdView; fragmentMain calls this
     * last, after the views are set up.
     */
    public void loadAds(View view) {
        AdView mAdView = view.findViewById(R.id.searchAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }
}
