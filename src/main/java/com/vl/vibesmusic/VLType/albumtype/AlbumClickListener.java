/*
 * Opens the album detail screen on tap: it keeps one album and the MainActivity, and onClick asks
 * the activity to load a new AlbumFragment built for that album.
 */
package com.vl.vibesmusic.VLType.albumtype;

import android.view.View;

import com.vl.vibesmusic.Fragment.AlbumFragment;
import com.vl.vibesmusic.MainActivity;

public class AlbumClickListener implements View.OnClickListener {
    private FeaturedAlbumFromTheWeb albumitem;
    private MainActivity activity;

    public AlbumClickListener(FeaturedAlbumFromTheWeb albumitem, MainActivity activity) {
        this.albumitem = albumitem;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadFragment(new AlbumFragment(albumitem));
    }
}
