// Stand-in for com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector (ExoPlayer
// MediaSession extension), written from this app's calls to it; not the extension's code.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

/**
 * While a player is set, the session's transport controls drive it and every player event
 * republishes its state, position and speed to the session.
 */
public final class MediaSessionConnector {

    /**
     * Skip to next and previous are always offered here and go straight to the player; the
     * extension offers and handles them only through a QueueNavigator, and it also offers fast
     * forward, rewind, repeat and shuffle.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_STOP;

    private final MediaSessionCompat mediaSession;
    private final PlayerListener playerListener = new PlayerListener();
    private final SessionCallback sessionCallback = new SessionCallback();
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /**
     * Connects the player to the session, or with null only disconnects the previous one. The
     * session may already be released when null is passed.
     */
    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
            mediaSession.setCallback(null);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            // Commands arrive on the player's thread.
            mediaSession.setCallback(sessionCallback, new Handler(player.getApplicationLooper()));
            publishPlaybackState();
        }
    }

    /**
     * Only the playback state is published here; the extension also fills the session's metadata
     * from the player.
     */
    private void publishPlaybackState() {
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(sessionState(), player.getCurrentPosition(),
                        player.getPlaybackParameters().speed)
                .setBufferedPosition(player.getBufferedPosition())
                .build());
    }

    private int sessionState() {
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return player.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return player.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            case Player.STATE_IDLE:
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    private class PlayerListener implements Player.Listener {
        @Override
        public void onEvents(Player eventPlayer, Player.Events events) {
            publishPlaybackState();
        }
    }

    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            player.play();
        }

        @Override
        public void onPause() {
            player.pause();
        }

        @Override
        public void onSkipToNext() {
            player.next();
        }

        @Override
        public void onSkipToPrevious() {
            player.previous();
        }

        @Override
        public void onSeekTo(long position) {
            player.seekTo(position);
        }

        @Override
        public void onStop() {
            player.stop();
        }
    }
}
