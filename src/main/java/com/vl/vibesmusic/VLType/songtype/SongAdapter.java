package com.vl.vibesmusic.VLType.songtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

import java.util.ArrayList;

/**
 * Lists featured songs with cover, title and singer. A click on a row hands the whole list and
 * that row's position to a SongClickListener.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    private ArrayList<FeaturedSongFromWeb> songModelList;
    private MainActivity activity;
    private LayoutInflater layoutInflater;
    private View itemView;
    private SimpleExoPlayer senderPlayer;

    LinearLayout slidingPanelWrapper;

    /**
     * Empty Constructor
     */
    public SongAdapter() {
    }

    /**
     * Parameters Constructor
     */
    public SongAdapter(ArrayList<FeaturedSongFromWeb> songModelList, MainActivity activity) {
        this.songModelList = songModelList;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.senderPlayer = senderPlayer;
    }

    /**
     * Inflate the item_song layout when the viewholder is created
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the view itself. The parent still
        // supplies the layout params.
        View view = layoutInflater.inflate(R.layout.item_song, parent, false);
        return new SongAdapter.ViewHolder(view);
    }

    /**
     * Binding data to the view
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Cover of the item
        Glide.with(activity).load(songModelList.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.coverArt);

        // Title and artist name
        holder.songTitle.setText(songModelList.get(position).getTitle());
        holder.artistName.setText(songModelList.get(position).getSinger());

        // click listener in charge of playing said track
        holder.itemView.setOnClickListener(new SongClickListener(songModelList, position, activity));
    }

    /**
     * The recycler view should have the same size as the list
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // The empty constructor leaves the list null. Returning 0 then keeps RecyclerView from
        // calling onCreateViewHolder, which needs the inflater that is also unset.
        if (songModelList != null) {
            return songModelList.size();
        }

        return 0;
    }

    /**
     * @param position
     * @return The specific song model by position
     */
    public FeaturedSongFromWeb getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, and
        // NullPointerException after the empty constructor.
        return songModelList.get(position);
    }

    /**
     * When a click event is detected on a model item from the recycler view,
     * shows the sliding panel and a toast with the song's title
     *
     * @param data
     * @param view
     */
    public void songItemClick(FeaturedSongFromWeb data, View view) {

        slidingPanelWrapper.setVisibility(View.VISIBLE);
        Toast toast = Toast.makeText(activity,"Titre : " + data.getTitle() +" is clicked.", Toast.LENGTH_SHORT);
        toast.show();
    }



    /**
     * The ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView coverArt;
        TextView songTitle;
        TextView artistName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            coverArt = itemView.findViewById(R.id.card_song_cover_art);
            songTitle = itemView.findViewById(R.id.card_song_title);
            artistName = itemView.findViewById(R.id.card_song_artist_name);
        }
    }


}
