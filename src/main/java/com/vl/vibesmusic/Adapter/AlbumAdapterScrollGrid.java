/*
 * Feeds a paged RecyclerView grid of web albums. A null entry at the end of the list passed in
 * stands for a loading row. getItemViewType maps null to the progress type and any album to the
 * card type, and onCreateViewHolder inflates the matching holder. onBindViewHolder fills only
 * album cards. addNullData appends that null while a page loads, and removeNull expects it to
 * still be the last entry when it is removed.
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

public class AlbumAdapterScrollGrid extends RecyclerView.Adapter<AlbumAdapterScrollGrid.BaseVH> {

    /**
     * View-type codes from getItemViewType: 0 for an album card, 1 for the loading row.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING  = 1;

    private MainActivity activity;
    private ArrayList<FeaturedAlbumFromTheWeb> albumModels;
    private LayoutInflater layoutInflater;

    public AlbumAdapterScrollGrid(ArrayList<FeaturedAlbumFromTheWeb> albumModels, MainActivity activity){
        this.albumModels = albumModels;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than VIEW_TYPE_ITEM gets the progress-bar layout.
        if(viewType == VIEW_TYPE_ITEM){
            View view = layoutInflater.inflate(R.layout.item_album, parent, false);
            return new ViewHolder(view);
        }
        else{
            View view = layoutInflater.inflate(R.layout.item_progressbar, parent, false);
            return new ProgressVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, int position) {
        // Progress holders need no binding, so null entries are never read here.
        if (holder instanceof ViewHolder) {
            // Glide loads the cover asynchronously into the card and chooses disk caching per
            // source. The song count string is formatted from the size of the album's songs list.
            Glide.with(activity).load(albumModels.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(((ViewHolder) holder).coverArt);
            ((ViewHolder) holder).albumTitle.setText(albumModels.get(position).getTitle());
            ((ViewHolder) holder).artistName.setText(albumModels.get(position).getSinger());
            ((ViewHolder) holder).totalSongs.setText(activity.getString(R.string.songs_count, albumModels.get(position).getSongsArray().size()));
            // A new listener is attached on each bind, so a recycled card opens the album now at
            // this position rather than the one it showed before.
            holder.itemView.setOnClickListener(new AlbumClickListener(albumModels.get(position), activity));
        }
    }

    public void addNullData(){
        albumModels.add(null);
        // The null lands at index size-1, so 10 albums put the loader at position 10.
        notifyItemInserted(albumModels.size() - 1);
    }

    public void removeNull(){
        albumModels.remove(albumModels.size()-1); // remove null
        // After removal, size() equals the removed index: 11 entries drop to 10, and position 10
        // is reported removed.
        notifyItemRemoved(albumModels.size());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (albumModels!= null) ? albumModels.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        return albumModels.get(position) != null ? VIEW_TYPE_ITEM: VIEW_TYPE_LOADING;
    }

    public FeaturedAlbumFromTheWeb getItem(int position){return albumModels.get(position);}

    public class ViewHolder extends BaseVH {
        ImageView coverArt;
        TextView albumTitle, artistName, totalSongs;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverArt = itemView.findViewById(R.id.card_album_cover_art);
            albumTitle = itemView.findViewById(R.id.card_album_title);
            artistName = itemView.findViewById(R.id.card_album_artist_name);
            totalSongs = itemView.findViewById(R.id.card_album_songs_count);
        }
    }

    class ProgressVH extends BaseVH {
        public ProgressVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    class BaseVH extends RecyclerView.ViewHolder {
        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
