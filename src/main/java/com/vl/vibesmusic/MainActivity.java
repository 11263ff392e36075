/*
 * Runs the app's main screen: a bottom navigation that swaps fragments in one container, and a
 * sliding panel that holds a mini player and a full player driven by a VLPlayer. onCreate sets up
 * the toolbar, network receiver, Volley queue and the application's download objects, then calls
 * processPlayerInit to bind the views and listeners before it loads the home fragment and handles
 * the launch intent. When the track changes, or a download completes or is removed, playerUIChange
 * rebuilds covers, titles and notification text from the player's current song. A track change
 * also schedules a play count 45 seconds later, posted over REST when connected or written to the
 * local database otherwise. Song links opened from outside are looked up by URL and handed to
 * playDaVibes.
 */
package com.vl.vibesmusic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vl.vibesmusic.Fragment.ExploreFragment;
import com.vl.vibesmusic.Fragment.HomeFragment;
import com.vl.vibesmusic.Fragment.InfoFragment;
import com.vl.vibesmusic.Fragment.SearchFragment;
import com.vl.vibesmusic.Fragment.VLFragment;
import com.vl.vibesmusic.Utility.DB.VLDBHelper;
import com.vl.vibesmusic.Utility.NetWalker;
import com.vl.vibesmusic.VLPlayer.VLPlayer;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;
import com.vl.vibesmusic.Worker.DownloadTracker;
import com.vl.vibesmusic.Worker.VLDownloadService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity
        extends
        AppCompatActivity
        implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        VLFragment.OnFragmentInteractionListener,
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Created in onCreate; when there is no connection, the play-count task writes plays through
     * its newPlay method.
     */
    VLDBHelper vibesDBHelper;

    /**
     * Sent through getToken as the Bearer value of the Authorization header on the song-by-URL
     * request.
     */
    String OAUTHTOKEN;
    /**
     * The activity's single Volley queue, used for play counts and link lookups and handed out
     * through getRequestQueue.
     */
    RequestQueue requestQueue;

    ImageView full_cover, player_bg_img, player_mini_bg_img, mini_cover;
    TextView full_artist_name, full_title, mini_artist_name, mini_title, pagetitle;

    /**
     * Built in processPlayerInit; playerUIChange reads its current song, so every caller of
     * playerUIChange assumes a song is loaded.
     */
    VLPlayer player;

    FrameLayout full_playerView;

    LinearLayout mini_playerView, player_mini_view;

    ProgressBar full_player_progress_play, mini_player_progress;

    /**
     * Expanded shows the full player and collapsed shows the mini bar; the mini bar click, the
     * toggler button, onBackPressed, playerUIChange and onNewIntent all set its state.
     */
    SlidingUpPanelLayout slidingPanelWrapper;

    BottomNavigationView mainNavigation;

    ImageButton play_btn, pause_btn, downloadBtn;

    /**
     * Taken from the application object; its isDownloaded answer for the song link decides whether
     * the download button adds or removes.
     */
    DownloadTracker downloadTracker;

    HomeFragment homeFragment;
    ExploreFragment exploreFragment;
    SearchFragment searchFragment;
    InfoFragment infoFragment;

    Toolbar toolbar;

    /**
     * Set to this in onCreate so anonymous listeners can pass the activity wherever a Context is
     * needed.
     */
    Context context;
    Response.ErrorListener errorListener;

    FrameLayout mainFragmentWrapper;

    /**
     * Registered as a connectivity broadcast receiver; the play-count task calls its
     * checkConnection to choose between the REST post and the database row.
     */
    private NetWalker mNetworkReceiver;
    DownloadManager downloadManager;
    /**
     * Kept in a field so onDestroy removes the same listener that processPlayerInit added to the
     * shared download manager.
     */
    DownloadManager.Listener downloadListener;

    ConstraintLayout mainProgressWrapper;

    /**
     * Endpoint that the play-count task posts its JSON body to.
     */
    String songutilsRestAdresses;

    /**
     * Holds the delayed play-count task; it is cleared on each track change because the task reads
     * the current song only when it runs, so a task left over from a skipped track would count the
     * new song early.
     */
    Handler songCounterHandler;

    // Create a storage account for our new Account
    public static final String ACCOUNT = "dummyaccount";
    /**
     * Paired with ACCOUNT when CreateSyncAccount builds the Account.
     */
    public static final String ACCOUNT_TYPE = "music-site.example";
    public static final String AUTHORITY = "com.vl.vibesmusic.datasync.provider";

    /**
     * The Account returned by CreateSyncAccount at the end of onCreate.
     */
    Account mAccount;

    /**
     * The order matters: the layout must be set before any findViewById, and processPlayerInit
     * must run before launch_starter_song, whose request can end in playDaVibes using the player
     * and its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        pagetitle = toolbar.findViewById(R.id.pagetitle);
        setSupportActionBar(toolbar);
        // The default title is hidden because page titles go to the pagetitle TextView through
        // setPagetitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Created before processPlayerInit because the play-count task calls checkConnection on
        // it.
        mNetworkReceiver = new NetWalker(this);
        registerNetworkBroadcastForNougat();

        songutilsRestAdresses = "https://www.music-site.example/wp-json/vl-rest/song-opt/";

        context = this;
        songCounterHandler = new Handler();

        // Both must exist before launch_starter_song, which queues a request with errorListener as
        // its error handler.
        requestQueue = Volley.newRequestQueue(this);
        errorListener = new RequestError(this);

        // These objects come from the application object rather than being built here, and
        // processPlayerInit adds its listener to this download manager.
        downloadTracker = ((VibesMusic)getApplication()).getDownloadTracker();
        downloadManager = ((VibesMusic)getApplication()).getDownloadManager();

        processPlayerInit();

        mainFragmentWrapper = findViewById(R.id.main_fragment_container);
        mainProgressWrapper = findViewById(R.id.main_progress_wrapper);
        ProgressBar progress = findViewById(R.id.mainProgress);
        progress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Standard fragment loading HOME?
        homeFragment = new HomeFragment();

        // The home fragment is the first back-stack entry, which is why onBackPressed treats a
        // count of one as the root screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, homeFragment)
                .addToBackStack("HomeFragment")
                .commit();

        BottomNavigationView navigation = findViewById(R.id.main_navigation);
        navigation.setOnNavigationItemSelectedListener(this);


        // Handles the intent that started the activity; later intents reach launch_starter_song
        // through onNewIntent.
        launch_starter_song(getIntent());

        // Initialize the DB
        vibesDBHelper = new VLDBHelper(context);
        // Opening the file and calling the helper's onCreate by hand creates the tables on this
        // database; the handle is closed at once and the helper is kept for later writes.
        SQLiteDatabase vlAppdb = this.openOrCreateDatabase(VLDBHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Create the database table if not exist
        vibesDBHelper.onCreate(vlAppdb);
        vlAppdb.close();

        // Initialize the Google Ads SDK
        loadAds();

        // addAccountExplicitly returns false when the account already exists; that result is
        // ignored, so repeated launches reuse the same account.
        mAccount = CreateSyncAccount(this);


    }


    @Override
    protected void onDestroy() {
        // Releases the player before super.onDestroy, with what would still reach it: the
        // pending play count and the application's download manager.
        songCounterHandler.removeCallbacksAndMessages(null);
        downloadManager.removeListener(downloadListener);
        player.release();
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * A null fragment is ignored; the back-stack entry is named after the fragment's tag.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, fragment)
                    .addToBackStack(fragment.getTag())
                    .commit();
        }
    }

    /**
     * Each tab keeps one fragment instance, made on first selection and reused after that. Every
     * selection pushes a new back-stack entry, even for the tab already shown, and the method
     * always returns true so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                if (homeFragment == null)
                    homeFragment = new HomeFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, homeFragment)
                        .addToBackStack("homeFragment")
                        .commit();
                break;
            case R.id.navigation_explore:
                if (exploreFragment == null)
                    exploreFragment = new ExploreFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, exploreFragment)
                        .addToBackStack("exploreFragment")
                        .commit();
                break;
            case R.id.navigation_search:
                if (searchFragment == null)
                    searchFragment = new SearchFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, searchFragment)
                        .addToBackStack("SearchFragment")
                        .commit();
                break;
            case R.id.navigation_info:
                if (infoFragment == null)
                    infoFragment = new InfoFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, infoFragment)
                        .addToBackStack("InfoFragment")
                        .commit();
                break;

        }
        return res;
    }



    /**
     * Binds the player views, the panel behaviour, the player event listener (UI refresh,
     * buffering spinners, play counting), the download button and the download listener. It runs
     * after setContentView, since every field here comes from findViewById.
     */
    private void processPlayerInit() {

        // The player gets the content root view; the listener calls below need this instance to
        // exist first.
        player = new VLPlayer(MainActivity.this, findViewById(android.R.id.content));

        full_playerView = findViewById(R.id.player_full_view1);
        mini_playerView = findViewById(R.id.player_mini_view1);
        player_bg_img = findViewById(R.id.player_bg_img);
        player_mini_bg_img = findViewById(R.id.player_mini_bg_img);

        full_player_progress_play = findViewById(R.id.full_player_progress);
        mini_player_progress = findViewById(R.id.mini_player_progress);

        // init undefined things
        player_mini_view = findViewById(R.id.player_mini_view1);
        ImageButton full_player_activator_btn = findViewById(R.id.full_player_toggler);
        mainNavigation = findViewById(R.id.main_navigation);

        // play and pause button
        play_btn = findViewById(R.id.exo_play);
        pause_btn = findViewById(R.id.exo_pause);

        // player sliding panel section
        slidingPanelWrapper = findViewById(R.id.sliding_layout);
        slidingPanelWrapper.setTouchEnabled(true);
        // SlidePanelListener hides the navigation and mini bar as the full player slides over
        // them.
        slidingPanelWrapper.addPanelSlideListener(new SlidePanelListener());

        player_mini_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mini bar only expands; it does nothing when the panel is already
                // expanded.
                if(slidingPanelWrapper.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanelWrapper.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });

        full_player_activator_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toggler only collapses the panel, and only from the expanded state.
                if(slidingPanelWrapper.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanelWrapper.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });

        mini_cover = findViewById(R.id.mini_cover);
        mini_artist_name = findViewById(R.id.mini_artist_name);
        mini_title = findViewById(R.id.mini_title);

        full_cover = findViewById(R.id.full_cover);
        full_title = findViewById(R.id.full_title);
        full_artist_name = findViewById(R.id.full_artist_name);

        // On each track change the UI is refreshed, any pending count is cancelled, and a new
        // count is scheduled, in that order.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                playerUIChange();
                songCounterHandler.removeCallbacksAndMessages(null);
                countPlay();
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinners show only while buffering; ready, ended and idle states all hide
                // them.
                if(playbackState == Player.STATE_BUFFERING){
                    full_player_progress_play.setVisibility(View.VISIBLE);
                    mini_player_progress.setVisibility(View.VISIBLE);
                } else {
                    full_player_progress_play.setVisibility(View.INVISIBLE);
                    mini_player_progress.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            // Counts a play after 45 seconds, online via REST or offline in the local DB
            private void countPlay() {
                // The song id, play count and date are read when the task runs, not when it is
                // scheduled.
                Runnable task = new Runnable() {
                    public void run() {
                        String current_song_id = String.valueOf(player.getCurrentSong().getId());
                        String current_song_playcount = player.getCurrentSong().getPlaycount();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date playDate     = new Date();

                        JSONObject play_param = new JSONObject();

                        // Online, the play goes out as JSON with id, date and action "plays";
                        // offline, a row holds the id, the song's play count string, "1" and the
                        // same formatted date.
                        if (mNetworkReceiver.checkConnection()) {
                            try {
                                play_param.put("id", current_song_id);
                                play_param.put("date", sdf.format(playDate));
                                play_param.put("action", "plays");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JsonObjectRequest post_play_request = new JsonObjectRequest(
                                    Request.Method.POST,
                                    songutilsRestAdresses,
                                    play_param,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // Success and error responses are only logged.
                                            Log.e("Response Pl Count", response.toString());
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e("Volleror", error.toString());
                                        }
                                    }
                            );
                            requestQueue.add(post_play_request);
                        } else {
                            vibesDBHelper.newPlay(current_song_id, current_song_playcount, "1", sdf.format(playDate));
                            Log.e("Stream saved in", "DB");

                        }
                    }
                };
                songCounterHandler.postAtTime(task, System.currentTimeMillis() + 45*1000);
                songCounterHandler.postDelayed(task, 45*1000);
            }
        });

        // Removal uses the song id as the download id, the same id the add branch gives its
        // DownloadRequest, so a second tap acts on the same download.
        downloadBtn = findViewById(R.id.player_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is parsed to a Uri because the tracker looks downloads up by URI.
                Uri uri = Uri.parse(player.getCurrentSong().getLink());
                if(downloadTracker.isDownloaded(uri)) {
                    DownloadService.sendRemoveDownload(context, VLDownloadService.class, String.valueOf(player.getCurrentSong().getId()), false);
                    Toast.makeText(context, "Content Deleted", Toast.LENGTH_LONG).show();
                } else {
                    DownloadRequest downloadRequest = new DownloadRequest.Builder(String.valueOf(player.getCurrentSong().getId()), Uri.parse(player.getCurrentSong().getLink())).build();
                    DownloadService.sendAddDownload(context, VLDownloadService.class, downloadRequest, false);
                    Toast.makeText(context, "Downloading", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Completion and removal each refresh the player UI only when a media item is loaded,
        // since playerUIChange reads the current song.
        downloadListener = new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
                // Only completion refreshes the player UI, once a song is loaded (a row's button
                // can download before anything plays). Queued, progress and failure changes are
                // ignored.
                if(download.state == Download.STATE_COMPLETED && player.getPlayerCore().getMediaItemCount() > 0) {
                    playerUIChange();
                }
            }

            @Override
            public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
                if(player.getPlayerCore().getMediaItemCount() > 0) {
                    playerUIChange();
                }
            }
        };
        downloadManager.addListener(downloadListener);
    }

    /**
     * Turns a dp value into pixels through COMPLEX_UNIT_DIP. For example, 56 dp at density 2.0
     * gives 112 px; the cast to int truncates any fraction.
     */
    public int dpToPx(int height){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
    }

    /**
     * true shows the progress overlay and makes the fragment container INVISIBLE, which keeps its
     * layout space; false sets the overlay GONE and shows the container again.
     */
    public void shouldWait(boolean state){
        if(state) {
            mainProgressWrapper.setVisibility(View.VISIBLE);
            mainFragmentWrapper.setVisibility(View.INVISIBLE);
        } else {
            mainProgressWrapper.setVisibility(View.GONE);
            mainFragmentWrapper.setVisibility(View.VISIBLE);
        }
    }

    ///
    /// Exit shenanigans
    ///
    //flag to determine to exit the app
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Back first collapses an expanded player, then pops a fragment when there is more than one
     * entry, and only at the root falls to the two-press exit.
     */
    @Override
    public void onBackPressed() {

        // player is expanded?
        if(slidingPanelWrapper.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanelWrapper.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            FragmentManager backStackMgr = getSupportFragmentManager();
            // More than one, because the home entry from onCreate sits at the bottom and popping
            // it would leave the container empty.
            if (backStackMgr.getBackStackEntryCount() > 1) {
                backStackMgr.popBackStack();
            } else {
                if (doubleBackToExitPressedOnce) {
                    // finishAffinity closes this activity and those under it in the same task.
                    finishAffinity();
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit",
                        Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Past the halfway point the navigation and mini bar are hidden and the panel padding is
     * cleared; below it they are shown again; an offset of exactly 0.5 changes nothing.
     */
    private class SlidePanelListener implements SlidingUpPanelLayout.PanelSlideListener {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {

            if(slideOffset > 0.5) {
                mainNavigation.setVisibility(View.GONE);
                player_mini_view.setVisibility(View.GONE);
                slidingPanelWrapper.setPadding(0, 0, 0, 0);
            } else if(slideOffset < 0.5) {
                mainNavigation.setVisibility(View.VISIBLE);
                player_mini_view.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // Collapsing restores 56 dp of bottom padding, for example 168 px at density 3.0.
                slidingPanelWrapper.setPadding(0, 0, 0, dpToPx(56));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * With openPlayer set to true, the panel expands after a 500 ms delay; the intent then goes
     * through the same link handling as a cold start.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(extras != null && extras.containsKey("openPlayer")) {
            if(extras.getBoolean("openPlayer")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingPanelWrapper.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }, 500);
            }
        }
        launch_starter_song(intent);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * The fragment is built from the preference's class name with the preference extras as
     * arguments and shown through loadFragment; returning true tells the preference library the
     * request was handled.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();

        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());

        fragment.setArguments(args);

        loadFragment(fragment);

        return true;
    }

    /**
     * Acts only on ACTION_VIEW intents that carry data. A song-page URL is sent URL-encoded as the
     * purl query parameter, and the returned array is played from index 0 with the panel expanded.
     */
    public void launch_starter_song(Intent i) {
        // check for starter vibe
        String action = i.getAction();
        Uri intent_data = i.getData();
        if (Intent.ACTION_VIEW.equals(action) && intent_data != null) {
            Bundle args = new Bundle();
            args.putString("appLinkAction", action);
            args.putString("appLinkUri", intent_data.toString());
            Log.e("Song Data", intent_data.toString());

            String share_url = intent_data.toString();
            // is song
            if (share_url.contains("www.music-site.example/songs/")) {

                JsonArrayRequest songReqByUrl = new JsonArrayRequest(
                        Request.Method.GET,
                        String.format("https://www.music-site.example/wp-json/vl-rest/song/?purl=%1$s", Uri.encode(share_url)),
                        null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                Gson gson = new Gson();
                                // Gson maps each JSON object in the response array onto a
                                // FeaturedSongFromWeb.
                                FeaturedSongFromWeb[] song_list = gson.fromJson(response.toString(), FeaturedSongFromWeb[].class);
                                ArrayList<FeaturedSongFromWeb> listOfSongs = new ArrayList<>(Arrays.asList(song_list));

                                // getMainActivityInstance is used because this here would refer to
                                // the anonymous listener.
                                getMainActivityInstance().playDaVibes(listOfSongs, 0, true);
                            }
                        }, errorListener) {
                            @Override
                            public Priority getPriority() {
                                // HIGH lets Volley take this lookup ahead of normal-priority
                                // requests waiting in the queue.
                                return Priority.HIGH;
                            }

                            @Override
                            public Map<String, String> getHeaders() {
                                HashMap<String, String> headers = new HashMap<>();
                                headers.put("Authorization", "Bearer " + getToken());
                                return headers;
                            }
                };

                requestQueue.add(songReqByUrl);

            } else if (share_url.contains("www.music-site.example/albums/")) {

            } else if (share_url.contains("www.music-site.example/playlists/")) {

            }

        }
    }

    public String getToken() {
        return OAUTHTOKEN;
    }

    /**
     * The list and start index go to the player before the UI refresh, because playerUIChange
     * reads the song the player now holds.
     */
    public void playDaVibes(ArrayList<FeaturedSongFromWeb> playList, int itemIndex, boolean autoOpen) {
        player.playTheList(playList, itemIndex);
        playerUIChange(autoOpen);
    }

    // Initializing the google ads
    public void loadAds() {

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = findViewById(R.id.playerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * autoOpen expands the panel; otherwise it collapses the panel and clears the padding that
     * onPanelStateChanged adds on collapse.
     */
    public void playerUIChange(boolean autoOpen) {
        playerUIChange();
        if(autoOpen) {
            slidingPanelWrapper.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            slidingPanelWrapper.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingPanelWrapper.setPadding(0, 0, 0, 0);
        }
    }



    /**
     * Loads the cover twice: once blurred (radius 90, sampling 5) into the full background with a
     * copy sent to the mini background, and once plain into the full cover. Titles, artist names
     * and the notification text come from the same current song.
     */
    public void playerUIChange() {
        FeaturedSongFromWeb playingNow = player.getCurrentSong();
        // change background art for player
        Glide.with(this)
                .load(playingNow.getCoverUri())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(90, 5)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default behaviour for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The blurred bitmap is reused for the mini background so only one blurred
                        // load is made.
                        Bitmap bmImg = ((BitmapDrawable) resource).getBitmap();
                        player_mini_bg_img.setImageBitmap(bmImg);
                        return false;
                    }
                })
                .into(player_bg_img);

        // change cover art for player
        Glide.with(this)
                .load(playingNow.getCoverUri())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The plain bitmap goes to the playback description adapter, whose
                        // notification is rebuilt to show it, and the mini cover. Returning false
                        // lets Glide still fill full_cover.
                        Bitmap bmImg = ((BitmapDrawable) resource).getBitmap();
                        player.getPlaybackDescriptionAdapter().setCover(bmImg);
                        player.getPlayerNotificationManager().invalidate();
                        mini_cover.setImageBitmap(bmImg);
                        return false;
                    }
                })
                .into(full_cover);

        // change song name for both players
        full_title.setText(playingNow.getTitle());
        mini_title.setText(playingNow.getTitle());
        // The description adapter also receives the title and singer, so the playback notification
        // matches the on-screen player.
        player.getPlaybackDescriptionAdapter().setContentTitle(player.getCurrentSong().getTitle());

        // change artist name for both players
        full_artist_name.setText(playingNow.getSinger());
        mini_artist_name.setText(playingNow.getSinger());
        player.getPlaybackDescriptionAdapter().setContentText(player.getCurrentSong().getSinger());

        // The download button's background is set from the tracker's isDownloaded result for the
        // current song link.
        Uri uri = Uri.parse(player.getCurrentSong().getLink());
        if(downloadTracker.isDownloaded(uri)) {
            downloadBtn.setBackground(getResources().getDrawable(R.drawable.ic_action_file_download));
        } else {
            downloadBtn.setBackground(getResources().getDrawable(R.drawable.ic_action_file_download));
        }
    }

    /**
     * Builds an Account from ACCOUNT and ACCOUNT_TYPE and adds it with no password or user data;
     * the Account is returned whether or not it was newly added.
     */
    public static Account CreateSyncAccount(Context context) {
        // Create the account type and default account
        Account newAccount = new Account(
                ACCOUNT, ACCOUNT_TYPE);
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        /*
         * Add the account and account type, no password or user data
         */
        accountManager.addAccountExplicitly(newAccount, null, null);
        return newAccount;
    }

    /**
     * register the network change receiver
     */
    private void registerNetworkBroadcastForNougat() {
        // API N and up and API M through N-1 both register the same connectivity filter; below M
        // no receiver is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * unregisterReceiver receiver
     */
    protected void unregisterNetworkChanges() {
        // The caught IllegalArgumentException covers the case where the receiver was never
        // registered, such as below API M.
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    public VLPlayer getPlayer() {
        return player;
    }

    /**
     * Uses relative luminance; for example black gives 0.0 and is dark, white gives 1.0 and is
     * not, and mid grey 0x808080 gives about 0.216 and counts as dark.
     */
    boolean isDark( int color ) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * The int form takes a string resource id; the String form sets the text as given.
     */
    public void setPagetitle(int pagetitle_id) { pagetitle.setText(pagetitle_id); }
    public void setPagetitle(String pagetitle_id) { pagetitle.setText(pagetitle_id); }

    public Toolbar getToolbar() {
        return toolbar;
    }
    public BottomNavigationView getMainNavigation() { return mainNavigation; }

    public static void dialog(boolean value){
    }

    /**
     * Returns the activity itself so code in anonymous listeners can reach its methods.
     */
    public MainActivity getMainActivityInstance() {
        return this;
    }
}
