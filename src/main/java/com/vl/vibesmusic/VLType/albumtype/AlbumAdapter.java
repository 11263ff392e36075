/*
 * Feeds a RecyclerView with album cards inflated from item_album, each showing cover art fetched
 * by Glide with automatic disk caching, the title, the singer and a song count. Every bound card
 * gets an AlbumClickListener for its album, so a tap hands that album to the MainActivity to open
 * its detail screen.
 */
package com.vl.vibesmusic.VLType.albumtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied; a null list makes getItemCount report zero rows.
     */
    private ArrayList<FeaturedAlbumFromTheWeb> albumModels;
    private LayoutInflater layoutInflater;

    public AlbumAdapter() {
    }

    public AlbumAdapter(ArrayList<FeaturedAlbumFromTheWeb> albumModels, MainActivity activity) {
        this.albumModels = albumModels;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    private MainActivity activity;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_album, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(activity).load(albumModels.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.coverArt);
        holder.albumTitle.setText(albumModels.get(position).getTitle());
        holder.artistName.setText(albumModels.get(position).getSinger());
        // The count is the size of the album's songsArray, filled into the songs_count string, so
        // each album here must carry a non-null songsArray.
        holder.totalSongs.setText(activity.getString(R.string.songs_count, albumModels.get(position).getSongsArray().size()));

        // Set again on every bind because a recycled view would otherwise keep the listener of the
        // album it showed before.
        holder.itemView.setOnClickListener(new AlbumClickListener(albumModels.get(position), activity));
    }

    @Override
    public int getItemCount() {
        if (albumModels != null)
            return albumModels.size();
        return 0;

    }

    /**
     * No bounds check; an id outside 0..size-1 throws as ArrayList.get does.
     */
    public FeaturedAlbumFromTheWeb getItem(int id) {
        return albumModels.get(id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverArt;
        TextView albumTitle, artistName, totalSongs;

        public ViewHolder(View itemView) {
            super(itemView);
            coverArt = itemView.findViewById(R.id.card_album_cover_art);
            albumTitle = itemView.findViewById(R.id.card_album_title);
            artistName = itemView.findViewById(R.id.card_album_artist_name);
            totalSongs = itemView.findViewById(R.id.card_album_songs_count);
        }
    }


}
