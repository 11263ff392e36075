/*
 * Shows web albums as rows in a single-layout RecyclerView list. Each holder looks up its views
 * once. Each bind fills them from the album at that position and attaches a click listener that
 * opens that album.
 */
package com.vl.vibesmusic.Adapter;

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
import com.vl.vibesmusic.VLType.albumtype.AlbumClickListener;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;

import java.util.ArrayList;

public class AlbumInListAdapter extends RecyclerView.Adapter<AlbumInListAdapter.ViewHolder> {
    private MainActivity mainActivity;
    private ArrayList<FeaturedAlbumFromTheWeb> albums;
    private LayoutInflater layoutInflater;

    public AlbumInListAdapter(ArrayList<FeaturedAlbumFromTheWeb> albums, MainActivity mainActivity){
        this.albums = albums;
        this.mainActivity = mainActivity;
        layoutInflater = LayoutInflater.from(mainActivity);
    }

    @Override
    public AlbumInListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.music_item_in_list, parent, false);
        return new AlbumInListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumInListAdapter.ViewHolder holder, int position) {
        // Glide fetches the cover asynchronously into the row's image and chooses how to cache it
        // on disk.
        Glide.with(mainActivity).load(albums.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.coverArt);
        holder.albumTitle.setText(albums.get(position).getTitle());
        holder.artistName.setText(albums.get(position).getSinger());
        // The featured-artist and download-count fields get fixed text rather than album data.
        holder.ftArtist.setText("ft XXX");
        holder.playCount.setText(albums.get(position).getPlaycount());
        holder.dlCount.setText("XXX");
        // A new listener on every bind keeps a recycled row pointing at the album now at this
        // position.
        holder.itemView.setOnClickListener(new AlbumClickListener(albums.get(position), mainActivity));
    }

    @Override
    public int getItemCount() {
        // Unlike the grid adapters, there is no null check here, so the list must be non-null from
        // construction on.
        return albums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverArt;
        TextView albumTitle, artistName, ftArtist, playCount, dlCount;

        /**
         * View lookups happen once per holder, so each bind only sets content.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverArt = itemView.findViewById(R.id.music_item_in_list_cover);
            albumTitle = itemView.findViewById(R.id.music_item_in_list_title);
            artistName = itemView.findViewById(R.id.music_item_in_list_artist);
            ftArtist = itemView.findViewById(R.id.music_item_in_list_feat_artist);
            playCount = itemView.findViewById(R.id.music_item_in_list_plays_count);
            dlCount = itemView.findViewById(R.id.music_item_in_list_dl_count);
        }
    }
}
