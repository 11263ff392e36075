/*
 * Opens an artist's screen on tap by keeping the artist and the MainActivity and, in onClick,
 * asking the activity to load a new ArtistFragment built with that artist.
 */
package com.vl.vibesmusic.VLType.artisttype;

import android.view.View;

import com.vl.vibesmusic.Fragment.ArtistFragment;
import com.vl.vibesmusic.MainActivity;

public class ArtistClickListener implements View.OnClickListener {
    private FeaturedArtistFromTheWeb artist;
    private MainActivity activity;

    public ArtistClickListener(FeaturedArtistFromTheWeb artist, MainActivity activity) {
        this.artist = artist;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadFragment(new ArtistFragment(artist));
    }
}
