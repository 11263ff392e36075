/*
 * Connects ExoPlayer's DownloadService to the application's shared DownloadManager and builds the
 * progress notification the service shows while it runs in the foreground. The service creates its
 * notification channel from the id and name given to the superclass.
 */
package com.vl.vibesmusic.Worker;

import android.app.Notification;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VibesMusic;

import java.util.List;

/**
 * Runs the application's downloads in the foreground, with a notification of those in progress.
 */
public class VLDownloadService extends DownloadService {

    private static final String CHANNEL_ID = "vibes_download_channel_id";
    private static final int FOREGROUND_NOTIFICATION_ID = 28;

    public VLDownloadService() {
        // A description resource id of 0 gives the channel no description; notification updates
        // use the library's default interval.
        super(FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                CHANNEL_ID, R.string.download_channel_name, /* channelDescriptionResourceId= */ 0);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The cast requires the manifest's application class to be VibesMusic; any other
        // application class makes this throw ClassCastException.
        return ((VibesMusic) getApplication()).getDownloadManager();
    }

    /**
     * No scheduler: downloads run only while the service does.
     */
    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        // With no content intent, tapping the notification opens nothing, and with no message only
        // the download progress is shown.
        return new DownloadNotificationHelper(this, CHANNEL_ID).buildProgressNotification(
                this, R.drawable.ic_action_file_download, /* contentIntent= */ null, /* message= */ null, downloads);
    }
}
