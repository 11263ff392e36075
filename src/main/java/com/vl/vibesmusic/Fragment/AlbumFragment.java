/*
 * Shows one album's page. The constructor stores the album in the arguments, and onCreate reads
 * the activity and the album back from them. onCreateView sets up the options menu and a back
 * arrow in the activity's toolbar, then has the base class inflate fragment_album. fragmentMain
 * fills that layout from the album: page title, cover, title, artist, a play-all button, the song
 * list and an ad. Since fragmentMain reads the album field, it depends on onCreate having run
 * first.
 */
package com.vl.vibesmusic.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.Utility.VLDivider;
import com.vl.vibesmusic.VLType.albumtype.AlbumSongListAdapter;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;
import com.vl.vibesmusic.VLType.songtype.SongClickListener;

/**
 * Shows one album: cover, title, artist, song list, play-all button and an ad. The album the
 * constructor is given is kept in the arguments, so a recreated screen reads it back.
 */
public class AlbumFragment extends VLFragment {
    /**
     * Both set in onCreate; null until then, and read by every view setup step.
     */
    private MainActivity activity;
    private FeaturedAlbumFromTheWeb album;

    /**
     * Used when the system recreates the fragment; the album then comes from the restored
     * arguments, not from this constructor.
     */
    public AlbumFragment(){
    }

    /**
     * Suppresses lint's warning about a fragment constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public AlbumFragment(FeaturedAlbumFromTheWeb album){
        this.album = album;
        Bundle arguments = new Bundle();
        // The key "album" must match the lookup in onCreate.
        arguments.putParcelable("album", album);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // Overwrites the constructor's field from the arguments, so a recreated fragment gets the
        // album too; arguments must have been set, or getArguments() is null.
        album = getArguments().getParcelable("album");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //show menu
        setHasOptionsMenu(true);

        //change toolbar navigation icon
        activity.getToolbar().setNavigationIcon(R.drawable.ic_action_chevron_left);
        // A tap on the toolbar's back arrow goes to the activity's own back handling.
        activity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The base class inflates fragment_album; the view's contents are filled in fragmentMain.
        return super.onCreateView(R.layout.fragment_album, inflater, container, savedInstanceState);
    }

    @Override
    public void onButtonPressed(Uri uri) {
        super.onButtonPressed(uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets the page title to "singer - title", e.g. "A - B", then binds the cover, texts, song
     * list and ad.
     */
    @Override
    public void fragmentMain(View view) {

        ImageView album_cover = view.findViewById(R.id.album_page_cover);

        //play all button
        Button album_play_all = view.findViewById(R.id.album_play_all);

        //play all listener
        album_play_all.setOnClickListener(new SongClickListener(album.toSongArrayList(), 0, activity, true));

        //set page title
        activity.setPagetitle(album.getSinger() + " - " + album.getTitle());
        TextView album_title = view.findViewById(R.id.album_page_title);
        TextView album_artist = view.findViewById(R.id.album_page_artist_name);

        //set title and artist
        album_title.setText(album.getTitle());
        album_artist.setText(album.getSinger());

        //load album cover
        Glide.with(activity).load(album.getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(album_cover);

        //recycler view to contain songs of the album
        RecyclerView albumSongList = view.findViewById(R.id.album_item_recycler);
        // Vertical and not reversed, so the album's songs run top to bottom in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        Drawable divider = ContextCompat.getDrawable(activity, R.drawable.album_song_list_divider);
        // VLDivider draws the album_song_list_divider drawable between song rows.
        albumSongList.addItemDecoration(new VLDivider(divider));
        // The adapter receives the whole album object rather than a song list.
        albumSongList.setAdapter(new AlbumSongListAdapter(album, activity));
        albumSongList.setLayoutManager(linearLayoutManager);

        loadAds(view);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates album_menu with the activity's inflater; the menu is only requested because
        // setHasOptionsMenu(true) runs in onCreateView.
        activity.getMenuInflater().inflate(R.menu.album_menu, menu);
    }

    /**
     * Empty, so the menu is shown as inflated.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    /**
     * Sends a default AdRequest with no extra parameters to the AdView found in the given view;
     * that view must contain albumAdView.
     */
    public void loadAds(View v){
        //load ads
        AdView mAdView = v.findViewById(R.id.albumAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean isInternetBaseFragment() {
        return true;
    }
}
