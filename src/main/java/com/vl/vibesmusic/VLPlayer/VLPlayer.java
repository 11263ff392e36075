/*
 * Wraps one ExoPlayer instance together with its media session, playback notification and an
 * on-disk song cache, and plays lists of web songs through them. init builds the player and
 * attaches it to two player views, the session connector and the notification manager. playTheList
 * then turns a list into one concatenated source read through the cache, and release takes it all
 * down. The cache index lives in the app database file that VLDBHelper also opens. The playlist
 * field keeps the last list played so the current window index can be mapped back to its song.
 */
package com.vl.vibesmusic.VLPlayer;

import android.app.Notification;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.Utility.DB.VLDBHelper;
import com.vl.vibesmusic.Utility.PlaybackDescriptionAdapter;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class VLPlayer {

    Context context;
    /**
     * Handle on the shared app database, opened by the cache's DatabaseProvider on first request
     * and reused for every later read or write request.
     */
    SQLiteDatabase vibesDb;
    SimpleExoPlayer player;
    AudioAttributes audioAttributes;
    PlayerNotificationManager playerNotificationManager;
    PlaybackDescriptionAdapter playbackDescriptionAdapter;
    MediaSessionCompat mediaSessionCompat;
    MediaSessionConnector mediaSessionConnector;
    SimpleCache appSongCache;
    ArrayList<FeaturedSongFromWeb> playlist;
    View view;

    public VLPlayer(Context context, View view) {

        this.context = context;
        this.view = view;

        init();

    }

    /**
     * Builds the player only when none exists, so a call after release creates a fresh one while a
     * repeat call keeps the current one.
     */
    private void instantiate() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();

        }
    }

    public void init() {

        instantiate();

        // The passed view must contain both player_view and mini_player_view, which show the same
        // player; if either is missing, the setPlayer call on it throws.
        PlayerView playerView = view.findViewById(R.id.player_view);
        PlayerView miniPlayerView = view.findViewById(R.id.mini_player_view);
        playerView.setPlayer(player);
        miniPlayerView.setPlayer(player);
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        // Passing true makes ExoPlayer manage audio focus itself, pausing or ducking when another
        // app takes focus.
        player.setAudioAttributes(audioAttributes, true);
        playbackDescriptionAdapter = new PlaybackDescriptionAdapter();
        mediaSessionCompat = new MediaSessionCompat(context, "vibes_player_media_session_tag");
        mediaSessionConnector = new MediaSessionConnector(mediaSessionCompat);

        // Creates the notification channel and a manager that posts under notification id 27; the
        // listener leaves posted and cancelled events unhandled.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                context,
                "vibes_playback_channel_id",
                R.string.playback_channel_name,
                R.string.playback_channel_description,
                27,
                playbackDescriptionAdapter,
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {

                    }

                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {

                    }
                }
        );

        playerNotificationManager.setSmallIcon(R.drawable.ic_action_vl_logo);
        // SimpleCache locks its folder, so only one instance can use the app cache folder at a
        // time, and a second init needs release to have run first. NoOpCacheEvictor never removes
        // entries, so cached songs stay until the cache is cleared.
        appSongCache =
                new SimpleCache(context.getCacheDir(), new NoOpCacheEvictor(), new DatabaseProvider() {
                    @Override
                    public SQLiteDatabase getWritableDatabase() {
                        if (vibesDb == null) {
                            // Opened straight from the context by file name, so this is the same
                            // file VLDBHelper manages, with none of its version handling applied
                            // here.
                            vibesDb = context.openOrCreateDatabase(VLDBHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
                        }

                        return vibesDb;
                    }

                    @Override
                    public SQLiteDatabase getReadableDatabase() {
                        if (vibesDb == null) {
                            vibesDb = context.openOrCreateDatabase(VLDBHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
                        }
                        return vibesDb;
                    }
                });
        // The session connector and notification manager receive the player only at the end, after
        // it and the cache are ready.
        mediaSessionConnector.setPlayer(player);
        playerNotificationManager.setPlayer(player);
    }

    public void playTheList(ArrayList<FeaturedSongFromWeb> playList, int startIndex) {

        // Each source reads a song from the cache when its bytes are there. Otherwise it fetches
        // the song over HTTP with OkHttp and writes what it gets into the cache.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(appSongCache,
                new OkHttpDataSourceFactory(new OkHttpClient(), "Vibes Music App"));
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        playlist = playList;

        // Sources are added in list order, so player window i is playlist item i; getCurrentSong
        // depends on that match.
        for (int i=0; i < playlist.size(); i++) {
            concatenatingMediaSource.addMediaSource(
                    new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                            .createMediaSource(Uri.parse(playlist.get(i).getLink())));
        }

        player.prepare(concatenatingMediaSource);
        // Seeks to the start of the startIndex window: with three songs and startIndex 2, playback
        // begins at the third song.
        player.seekToDefaultPosition(startIndex);
        player.setPlayWhenReady(true);
        // Activating the session lets media buttons and system controls reach the player through
        // the connector.
        mediaSessionCompat.setActive(true);

    }

    /**
     * The session and notification are detached before the player is released. player is then
     * nulled, so every method that uses it fails until init runs again, and the cache is released
     * so that init can build a new one on the same folder.
     */
    public void release() {

        mediaSessionCompat.release();
        mediaSessionConnector.setPlayer(null);
        playerNotificationManager.setPlayer(null);
        player.release();
        player = null;
        appSongCache.release();


    }

    public void addListener(Player.EventListener eventListener) {
        player.addListener(eventListener);
    }

    public FeaturedSongFromWeb getCurrentSong() {
        // Requires playTheList to have run, since the player's window index is used directly as
        // the list index.
        return playlist.get(player.getCurrentWindowIndex());
    }

    public PlaybackDescriptionAdapter getPlaybackDescriptionAdapter() {
        return this.playbackDescriptionAdapter;
    }

    public SimpleExoPlayer getPlayerCore() {
        return player;
    }

    public PlayerNotificationManager getPlayerNotificationManager() {
        return playerNotificationManager;
    }

}
