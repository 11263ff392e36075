/*
 * Robolectric test that starts a featured song from the home screen and checks that the playback
 * notification and the player's media session reflect it. Notification 27 on the Playback channel
 * must carry the app logo, the song's title and its singer, and pausing the player at position 0
 * must move the session to STATE_PAUSED.
 */
package com.vl.vibesmusic.VLPlayer;

import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.settle;
import static com.vl.vibesmusic.AppHarness.settlePlaying;
import static com.vl.vibesmusic.AppHarness.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackNotificationTest {

    @Test
    public void notificationAndMediaSessionFollowThePlayer() {
        MainActivity activity = launch();
        RecyclerView featured = activity.findViewById(R.id.featured_singles_viewpager);
        // Row 4 is the fifth and last of the featured singles.
        tapRow(featured, 4);
        VLPlayer player = activity.getPlayer();
        settlePlaying(activity);
        FeaturedSongFromWeb song = player.getCurrentSong();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The large icon is part of the condition, so the checks below run on a notification that
        // already has it.
        settle(() -> {
            Notification shown = shadowOf(notifications).getNotification(27);
            return shown != null && shown.getLargeIcon() != null;
        });
        Notification shown = shadowOf(notifications).getNotification(27);
        assertEquals("vibes_playback_channel_id", shown.getChannelId());
        assertEquals("Playback", notifications.getNotificationChannel("vibes_playback_channel_id").getName());
        assertEquals(R.drawable.ic_action_vl_logo, shown.getSmallIcon().getResId());
        assertEquals(song.getTitle(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(song.getSinger(), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Paused at the song's start, whether or not it had played to its end.
        player.getPlayerCore().setPlayWhenReady(false);
        player.getPlayerCore().seekTo(0);
        // The connector maps READY or BUFFERING with playWhenReady false to STATE_PAUSED, while
        // ENDED maps to STOPPED; seeking to 0 leaves the ended state if the song had finished.
        settle(() -> player.mediaSessionCompat.getController().getPlaybackState().getState()
                == PlaybackStateCompat.STATE_PAUSED);
    }
}
