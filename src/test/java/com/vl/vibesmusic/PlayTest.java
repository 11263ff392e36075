/*
 * Plays songs through the app and checks the player and the play counts sent to the server. A tap
 * on a featured single queues its whole list, fills both the full and the mini player and the
 * notification text, and the sliding panel opens, closes and answers BACK. A play is posted once a
 * track has run 45 seconds, but not after the phone turns; offline it is stored in vibesDBHelper
 * and sent when a connectivity broadcast finds a network. Song links given at launch or through
 * onNewIntent play that song with the panel open. Counts are taken from
 * RestStandIn.start().plays() before each action, and only the growth is checked.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.openRequests;
import static com.vl.vibesmusic.AppHarness.playFor;
import static com.vl.vibesmusic.AppHarness.playUntil;
import static com.vl.vibesmusic.AppHarness.screen;
import static com.vl.vibesmusic.AppHarness.settle;
import static com.vl.vibesmusic.AppHarness.settlePlaying;
import static com.vl.vibesmusic.AppHarness.slideUntil;
import static com.vl.vibesmusic.AppHarness.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.exoplayer2.Player;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.vl.vibesmusic.Fragment.HomeFragment;
import com.vl.vibesmusic.Utility.PlaybackDescriptionAdapter;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;
import com.vl.vibesmusic.VLType.songtype.SongAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.RestStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Tapping row 1 queues the whole list and starts at index 1, with the same title and singer in
     * the full player, the mini player and the notification description; the panel then toggles
     * and BACK closes it.
     */
    @Test
    public void tappingASongPlaysItsListFromItInBothPlayers() {
        MainActivity activity = launch();
        RecyclerView featured = activity.findViewById(R.id.featured_singles_viewpager);
        tapRow(featured, 1);
        FeaturedSongFromWeb song = ((SongAdapter) featured.getAdapter()).getItem(1);

        Player core = activity.getPlayer().getPlayerCore();
        // Every row of the list is in the player, not just the tapped song.
        assertEquals(featured.getAdapter().getItemCount(), core.getMediaItemCount());
        assertEquals(1, core.getCurrentWindowIndex());
        assertEquals(song.getTitle(), activity.full_title.getText().toString());
        assertEquals(song.getTitle(), activity.mini_title.getText().toString());
        assertEquals(song.getSinger(), activity.full_artist_name.getText().toString());
        assertEquals(song.getSinger(), activity.mini_artist_name.getText().toString());
        PlaybackDescriptionAdapter description = activity.getPlayer().getPlaybackDescriptionAdapter();
        assertEquals(song.getTitle(), description.getCurrentContentTitle(core));
        assertEquals(song.getSinger(), description.getCurrentContentText(core));
        settlePlaying(activity);
        // The notification's large icon is checked only once playback has settled.
        assertTrue(description.getCurrentLargeIcon(core, null) != null);
        slideUntil(activity, PanelState.EXPANDED);

        activity.findViewById(R.id.full_player_toggler).performClick();
        slideUntil(activity, PanelState.COLLAPSED);
        activity.player_mini_view.performClick();
        slideUntil(activity, PanelState.EXPANDED);
        // BACK with the panel open only collapses it; the Home screen stays.
        activity.onBackPressed();
        slideUntil(activity, PanelState.COLLAPSED);
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    /**
     * Worked timing: songs last 30 s, so song 3 ends before its 45 s. At song 4 plus 43 s playback
     * has ended and nothing has been posted; 4 more seconds pass 45 s and one play is posted for
     * song 4. After the phone turns, 46 s pass without a new post.
     */
    @Test
    public void aPlayIsPostedFortyFiveSecondsAfterATrackStartsUnlessTheTrackChangedOrThePhoneTurned() {
        ActivityController<MainActivity> controller = AppHarness.build().setup();
        MainActivity activity = controller.get();
        RecyclerView featured = activity.findViewById(R.id.featured_singles_viewpager);
        // The server's play list may hold earlier posts, so only the growth past this count is
        // checked.
        int before = RestStandIn.start().plays().size();
        tapRow(featured, 3);
        FeaturedSongFromWeb last = ((SongAdapter) featured.getAdapter()).getItem(4);
        Player core = activity.getPlayer().getPlayerCore();
        // Each song lasts 30 s, so the first one is left before its 45 s are up.
        playUntil(() -> core.getCurrentWindowIndex() == 4);
        playFor(43_000);
        // Playback has already ended, yet the post waits for the 45 s mark.
        assertEquals(Player.STATE_ENDED, core.getPlaybackState());
        assertEquals(before, RestStandIn.start().plays().size());
        playFor(4_000);
        settle(() -> RestStandIn.start().plays().size() > before);
        // A short extra wait, so a second post for the same track would show up in the count
        // below.
        idleFor(500);
        List<Map<String, String>> plays = RestStandIn.start().plays();
        assertEquals(before + 1, plays.size());
        assertEquals(String.valueOf(last.getId()), plays.get(before).get("id"));
        assertEquals("plays", plays.get(before).get("action"));
        // The date must be in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(plays.get(before).get("date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Turning the phone releases the player before the song's 45 s are up.
        tapRow(featured, 4);
        settlePlaying(activity);
        // Rebuilt before the song's 45 s are up.
        controller.recreate();
        playFor(46_000);
        assertEquals(before + 1, RestStandIn.start().plays().size());
    }

    /**
     * With no active network, a play is kept in the database rather than posted; a connectivity
     * broadcast while still offline sends nothing; once online, the stored play is sent once and a
     * play the server refuses stays stored.
     */
    @Test
    public void offlineThePlayIsStoredAndReplayedWhenTheConnectionComesBack() {
        MainActivity activity = launch();
        RecyclerView featured = activity.findViewById(R.id.featured_singles_viewpager);
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be given back later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = RestStandIn.start().plays().size();
        tapRow(featured, 4);
        FeaturedSongFromWeb song = ((SongAdapter) featured.getAdapter()).getItem(4);
        Player core = activity.getPlayer().getPlayerCore();
        // Either state is accepted before the 46 s of play start.
        settle(() -> core.getPlaybackState() == Player.STATE_READY || core.getPlaybackState() == Player.STATE_ENDED);
        playFor(46_000);

        List<Map<String, String>> stored = activity.vibesDBHelper.getAllPlays();
        assertEquals(1, stored.size());
        assertEquals(String.valueOf(song.getId()), stored.get(0).get("song_id"));
        assertEquals(before, RestStandIn.start().plays().size());

        // A play of a song the server does not know is refused, and stays stored.
        activity.vibesDBHelper.newPlay("999", "0", "plays", "2026-12-01 10:00:00");
        // Still offline, so both rows must stay.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(500);
        assertEquals(2, activity.vibesDBHelper.playsRowsCount());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Set<Request<?>> open = openRequests(activity);
        // A network change can bring a second broadcast before the first one's posts are answered.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> activity.vibesDBHelper.playsRowsCount() == 1 && open.isEmpty());
        idleFor(500);
        List<Map<String, String>> plays = RestStandIn.start().plays();
        assertEquals(before + 1, plays.size());
        assertEquals(String.valueOf(song.getId()), plays.get(before).get("id"));
        // The refused play is the row that is left.
        assertEquals("999", activity.vibesDBHelper.getAllPlays().get(0).get("song_id"));
    }

    /**
     * A song link in the launching intent plays that song and opens the panel.
     */
    @Test
    public void aSongLinkAtStartPlaysThatSongWithThePanelOpen() {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.music-site.example/songs/lemon-sky/")));
        settle(() -> "Lemon Sky".contentEquals(activity.full_title.getText()));
        settlePlaying(activity);
        slideUntil(activity, PanelState.EXPANDED);
    }

    /**
     * With another song already playing and the panel closed, a song link sent to onNewIntent
     * switches to that song and opens the panel again.
     */
    @Test
    public void aSongLinkAsNewIntentPlaysThatSongWithThePanelOpen() {
        MainActivity activity = launch();
        RecyclerView featured = activity.findViewById(R.id.featured_singles_viewpager);
        tapRow(featured, 0);
        settlePlaying(activity);
        slideUntil(activity, PanelState.EXPANDED);
        activity.findViewById(R.id.full_player_toggler).performClick();
        slideUntil(activity, PanelState.COLLAPSED);

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.music-site.example/songs/glass-orchard/")));
        settle(() -> "Glass Orchard".contentEquals(activity.full_title.getText()));
        settlePlaying(activity);
        slideUntil(activity, PanelState.EXPANDED);
    }
}
