/*
 * Toggles one song's offline copy on click: when the tracker reports its link as downloaded, the
 * download service is told to remove it, otherwise it is told to add it, and a toast names the
 * action taken.
 */
package com.vl.vibesmusic.Utility;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;
import com.vl.vibesmusic.Worker.DownloadTracker;
import com.vl.vibesmusic.Worker.VLDownloadService;

public class DownloadBtnListener implements View.OnClickListener {
    MainActivity activity;
    FeaturedSongFromWeb song;
    /**
     * Fetched once from the activity when the listener is built, so every click consults that same
     * tracker.
     */
    DownloadTracker downloadTracker;

    public DownloadBtnListener(MainActivity activity, FeaturedSongFromWeb song) {
        this.activity = activity;
        this.downloadTracker = activity.getDownloadTracker();
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        if (downloadTracker.isDownloaded(Uri.parse(song.getLink()))) {
            // The song id is the download id in both branches, so removal addresses the entry that
            // the add branch created, while the check above goes by the link URI.
            DownloadService.sendRemoveDownload(activity, VLDownloadService.class, String.valueOf(song.getId()), false);
            Toast.makeText(activity, "Content Deleted", Toast.LENGTH_LONG).show();
        } else {
            DownloadRequest request = new DownloadRequest.Builder(String.valueOf(song.getId()), Uri.parse(song.getLink())).build();
            DownloadService.sendAddDownload(activity, VLDownloadService.class, request, false);
            Toast.makeText(activity, "Downloading", Toast.LENGTH_LONG).show();
        }
    }
}
