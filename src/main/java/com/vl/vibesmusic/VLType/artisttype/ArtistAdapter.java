/*
 * Feeds a RecyclerView with artist cards inflated from item_artist, each showing the artist's
 * picture, loaded through Glide with automatic disk caching, and the name. Every bound card gets
 * an ArtistClickListener for its artist, so a tap asks the MainActivity to open that artist's
 * screen; a null list shows as empty.
 */
package com.vl.vibesmusic.VLType.artisttype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {
    private ArrayList<FeaturedArtistFromTheWeb> artistModels;
    private LayoutInflater layoutInflater;

    public ArtistAdapter(ArrayList<FeaturedArtistFromTheWeb> artistModels, MainActivity activity) {
        this.artistModels = artistModels;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    private MainActivity activity;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the layout params of item_artist apply.
        View view = layoutInflater.inflate(R.layout.item_artist, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(activity).load(artistModels.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.artistPict);
        holder.artistName.setText(artistModels.get(position).getName());

        // Set again on every bind so a recycled card never keeps the listener of the artist it
        // showed before.
        holder.itemView.setOnClickListener(new ArtistClickListener(artistModels.get(position), activity));
    }

    @Override
    public int getItemCount() {
        if (artistModels != null)
            return artistModels.size();
        return 0;
    }

    /**
     * No bounds check; an id outside 0..size-1 throws as ArrayList.get does.
     */
    public FeaturedArtistFromTheWeb getItem(int id) {
        return artistModels.get(id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView artistPict;
        TextView artistName;

        public ViewHolder(View itemView) {
            super(itemView);
            artistPict = itemView.findViewById(R.id.card_artist_profilepict);
            artistName = itemView.findViewById(R.id.artist_card_artist_name);
        }
    }


}
