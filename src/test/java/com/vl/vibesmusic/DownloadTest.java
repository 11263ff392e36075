/*
 * Drives the app's download buttons under Robolectric and checks that a finished download lands in
 * the application's download cache, and that a second tap on the player's button removes only that
 * song. Each click queues a start intent for VLDownloadService. runService takes that intent from
 * the shadow application, hands it to a service controller that is kept in a field between calls,
 * and waits on the download manager's index for the expected state. cachedBytes then sums the
 * cache spans stored under the song's URI string.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.row;
import static com.vl.vibesmusic.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.vl.vibesmusic.Worker.DownloadTracker;
import com.vl.vibesmusic.Worker.VLDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadButtonsAddTheSongToTheDownloadCacheAndRemoveIt() throws IOException {
        // After a turn of the phone, which leaves the application's download manager running.
        MainActivity activity = AppHarness.build().setup().recreate().get();
        DownloadManager manager = ((VibesMusic) activity.getApplication()).getDownloadManager();
        DownloadTracker tracker = activity.getDownloadTracker();

        // A row of Explore's singles, before anything has played.
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_explore);
        idleFor(100);
        ViewPager pager = activity.findViewById(R.id.user_home_pager);
        // Page 1 of the Explore pager is the Singles tab.
        RecyclerView singles = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.music_view_recycler);
        View row = row(singles, 0);
        row.findViewById(R.id.item_song_dl_btn).performClick();
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
        // The row's click queued one service start; the song's URI is read back from the completed
        // download's request.
        Uri rowSong = runService(activity, manager, Download.STATE_COMPLETED);
        assertTrue(tracker.isDownloaded(rowSong));
        // The spans under the URI must add up to this exact count, so a partial or doubled write
        // fails here.
        assertEquals(480_044, cachedBytes(activity, rowSong));

        // The player's button, for the song that plays.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.music-site.example/songs/glass-orchard/")));
        settle(() -> "Glass Orchard".contentEquals(activity.full_title.getText()));
        activity.findViewById(R.id.player_download_btn).performClick();
        Uri playing = runService(activity, manager, Download.STATE_COMPLETED);
        // A URI different from the row's shows that the player's button fetched the song now
        // playing.
        assertNotEquals(rowSong, playing);
        assertTrue(tracker.isDownloaded(playing));

        // A second tap on the same button, with the song already downloaded, deletes it instead.
        activity.findViewById(R.id.player_download_btn).performClick();
        assertEquals("Content Deleted", ShadowToast.getTextOfLatestToast());
        // -1 makes runService wait until the download has gone from the index.
        runService(activity, manager, -1);
        assertFalse(tracker.isDownloaded(playing));
        assertEquals(0, cachedBytes(activity, playing));
        // Removing one song leaves the other song's download in place.
        assertTrue(tracker.isDownloaded(rowSong));
    }

    /**
     * Shared by every runService call in one test, so each intent reaches the service that is
     * already running; JUnit builds a new test instance per test, so it starts null.
     */
    private ServiceController<VLDownloadService> service;

    /**
     * Hands the intent sent to the download service to it, as Android does: to the running service,
     * or to a new one; a service that stopped itself is destroyed. Waits for the download.
     */
    private Uri runService(MainActivity activity, DownloadManager manager, int state) throws IOException {
        // Pops the oldest started-service intent not yet taken; the class check proves the click
        // asked for the download service.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(VLDownloadService.class.getName(), intent.getComponent().getClassName());
        if (service == null) {
            // A controller is built only when no service is running, as Android would start a new
            // one.
            service = Robolectric.buildService(VLDownloadService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        // Add intents carry a DownloadRequest whose id is the key; remove intents carry only the
        // content id.
        String id = intent.hasExtra(DownloadService.KEY_DOWNLOAD_REQUEST)
                ? intent.<DownloadRequest>getParcelableExtra(DownloadService.KEY_DOWNLOAD_REQUEST).id
                : intent.getStringExtra(DownloadService.KEY_CONTENT_ID);
        // Read at once, because a removal deletes the entry and its URI with it; for an add this
        // is usually null and the entry is read again after the wait.
        Download before = manager.getDownloadIndex().getDownload(id);
        settle(() -> {
            try {
                Download download = manager.getDownloadIndex().getDownload(id);
                // With state -1, the wait ends on a null lookup; otherwise it ends when the entry
                // exists and is in the wanted state.
                return state == -1 ? download == null : download != null && download.state == state;
            } catch (IOException e) {
                // The lambda cannot throw the checked IOException, so it fails the test instead.
                throw new AssertionError(e);
            }
        });
        // It worked in the foreground, with a notification on its own channel.
        assertEquals("vibes_download_channel_id",
                shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        // Once the service has stopped itself, it is destroyed and the field cleared, so the next
        // intent builds a fresh service.
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        // Prefers the entry read before the wait, which a removal would have deleted.
        return (before != null ? before : manager.getDownloadIndex().getDownload(id)).request.uri;
    }

    /**
     * Returns 0 when the cache holds no spans for the song.
     */
    private static long cachedBytes(MainActivity activity, Uri song) {
        long bytes = 0;
        for (CacheSpan span : ((VibesMusic) activity.getApplication()).getDownloadCache().getCachedSpans(song.toString())) {
            bytes += span.length;
        }
        return bytes;
    }
}
