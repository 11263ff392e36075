/*
 * Shows one artist's page. The constructor puts the artist into the arguments, and onCreate
 * restores the activity and the artist from them. onCreateView sets the options menu, the page
 * title and a toolbar back arrow before the base class inflates fragment_artist. fragmentMain then
 * fills the name, the HTML biography with clickable web links, the cover and an ad. Both
 * onCreateView and fragmentMain read the artist field, so they rely on onCreate having run.
 */
package com.vl.vibesmusic.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.artisttype.FeaturedArtistFromTheWeb;

/**
 * Shows one artist: cover, name and HTML biography, plus an ad. The artist the constructor is
 * given is kept in the arguments, so a recreated screen reads it back.
 */
public class ArtistFragment extends VLFragment {
    private MainActivity activity;
    private FeaturedArtistFromTheWeb artist;

    /**
     * Used when the system recreates the fragment; the artist then comes from the saved arguments.
     */
    public ArtistFragment(){
    }

    /**
     * Suppresses lint's warning about a non-default fragment constructor.
     */
    @SuppressLint("ValidFragment")
    public ArtistFragment(FeaturedArtistFromTheWeb artist){
        this.artist = artist;
        Bundle arguments = new Bundle();
        // The key "artist" must match the lookup in onCreate.
        arguments.putParcelable("artist", artist);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // Replaces the constructor's field with the copy from the arguments, so a recreated
        // fragment also has it; throws if no arguments were set.
        artist = getArguments().getParcelable("artist");
    }

    @Override
    public void fragmentMain(View v) {

        //image view for artist cover
        ImageView artist_cover = v.findViewById(R.id.artist_page_cover);

        //text views for artist's name and biography
        TextView artistNameTitle = v.findViewById(R.id.artist_page_title);
        TextView artistNameBiography = v.findViewById(R.id.artist_biography);

        //set values
        artistNameTitle.setText(artist.getName());
        // On API 24 and up, the flag separates list items with a single line break; older versions
        // fall back to the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            artistNameBiography.setText(Html.fromHtml(artist.getContent(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
        } else {
            artistNameBiography.setText(Html.fromHtml(artist.getContent()));
        }
        // Runs after setText because it scans the text as it now stands, turning web URLs into
        // clickable links.
        Linkify.addLinks(artistNameBiography, Linkify.WEB_URLS);
        //load image
        Glide.with(activity).load(artist.getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(artist_cover);

        loadAds(v);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //show menu
        setHasOptionsMenu(true);

        //set page title
        activity.setPagetitle(artist.getName());

        //change toolbar navigation icon
        activity.getToolbar().setNavigationIcon(R.drawable.ic_action_chevron_left);
        // Back-arrow taps go to the activity's back handling.
        activity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // The base class inflates fragment_artist; filling it happens in fragmentMain.
        return super.onCreateView(R.layout.fragment_artist, inflater, container, savedInstanceState);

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
     * Loads a default AdRequest into artistAdView, which must exist in the given view.
     */
    public void loadAds(View v){
        //load ads
        AdView mAdView = v.findViewById(R.id.artistAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean isInternetBaseFragment() {
        return true;
    }
}
