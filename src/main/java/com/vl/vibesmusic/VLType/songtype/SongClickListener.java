/*
 * Click handler for a song item that passes the song list, the clicked position and a panel flag
 * to the main activity's playDaVibes; the flag stays true unless the four-argument constructor
 * sets it.
 */
package com.vl.vibesmusic.VLType.songtype;

import android.view.View;

import com.vl.vibesmusic.MainActivity;

import java.util.ArrayList;

public class SongClickListener implements View.OnClickListener {

    private ArrayList<FeaturedSongFromWeb> songData;
    private int position;
    private MainActivity activity;


    private boolean panelExpand = true;

    // A Parameterized constructor
    public SongClickListener(ArrayList<FeaturedSongFromWeb> songData, int position, MainActivity activity) {
        this.songData = songData;
        this.position = position;
        this.activity = activity;
    }

    public SongClickListener(ArrayList<FeaturedSongFromWeb> songData, int position, MainActivity activity, boolean panelExpand) {
        this.songData = songData;
        this.position = position;
        this.activity = activity;
        this.panelExpand = panelExpand;
    }

    @Override
    public void onClick(View v) {
        // position is fixed at construction, so it stays the index the item had when it was bound.
        activity.playDaVibes(songData, position, panelExpand);
    }
}
