/*
 * Supplies the title, text, large icon and tap intent that a player notification shows, from four
 * fields that the setters fill. Each getter ignores the player and returns the stored value, so
 * the notification reflects whatever was set last whenever the manager asks.
 */
package com.vl.vibesmusic.Utility;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class PlaybackDescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * Defaults shown until setContentTitle and setContentText are called.
     */
    private String contentTitle = "Song Title";
    private String contentText = "Singer";
    private Bitmap cover = null;
    private PendingIntent pendingIntent = null;

    @Override
    public String getCurrentContentTitle(Player player) {
        return contentTitle;
    }

    @Nullable
    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        return pendingIntent;
    }

    @Nullable
    @Override
    public String getCurrentContentText(Player player) {
        return contentText;
    }

    @Nullable
    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // The cover is returned right away and the callback is never used, so a null cover means
        // no large icon.
        return cover;
    }

    /**
     * Setters only store the value; nothing here pushes an update to the notification.
     */
    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
