/*
 * Feeds a paged RecyclerView grid of web artists, in which a null entry in the list marks a
 * trailing loading row. getItemViewType turns null into the progress type and any artist into the
 * card type, and onCreateViewHolder inflates the matching layout. onBindViewHolder loads the
 * picture and name into artist cards only. addNullData and removeNull add and remove that trailing
 * loader.
 */
package com.vl.vibesmusic.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.artisttype.FeaturedArtistFromTheWeb;

import java.util.ArrayList;

public class ArtistAdapterScrollGrid extends RecyclerView.Adapter<ArtistAdapterScrollGrid.BaseVH>{

    private Context context;
    private ArrayList<FeaturedArtistFromTheWeb> artistModels;
    private LayoutInflater layoutInflater;

    /**
     * Codes from getItemViewType: 0 for an artist card, 1 for the loading row. Any other code also
     * gets the progress layout.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING  = 1;

    public ArtistAdapterScrollGrid(ArrayList<FeaturedArtistFromTheWeb> artistModels, Context context){
        this.artistModels = artistModels;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM){
            View view = layoutInflater.inflate(R.layout.item_artist, parent, false);
            return new ViewHolder(view);
        }
        else{
            View view = layoutInflater.inflate(R.layout.item_progressbar, parent, false);
            return new ProgressVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, final int position) {
        // Loader rows are skipped, so null entries are never dereferenced here.
        if (holder instanceof ViewHolder) {
            Glide.with(context).load(artistModels.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(((ViewHolder) holder).artistPict);
            ((ViewHolder) holder).artistName.setText(artistModels.get(position).getName());
            // The listener captures the position given at bind time and shows it in a short toast.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"Item "+position+" is clicked.",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (artistModels != null ? artistModels.size():0);
    }

    public void addNullData(){
        artistModels.add(null);
        // The loader becomes the last index, so 12 artists put it at position 12.
        notifyItemInserted(artistModels.size() - 1);
    }

    public void removeNull(){
        artistModels.remove(artistModels.size()-1); // remove null
        // Once the last entry is gone, size() is its old index: 13 entries drop to 12, and
        // position 12 is reported removed.
        notifyItemRemoved(artistModels.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the loading row added by addNullData.
        return artistModels.get(position) != null ? VIEW_TYPE_ITEM: VIEW_TYPE_LOADING;
    }

    public FeaturedArtistFromTheWeb getItem(int position){return artistModels.get(position);}

    class ProgressVH extends BaseVH {
        public ProgressVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends BaseVH {
        ImageView artistPict;
        TextView artistName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            artistPict = itemView.findViewById(R.id.card_artist_profilepict);
            artistName = itemView.findViewById(R.id.artist_card_artist_name);
        }
    }

    class BaseVH extends RecyclerView.ViewHolder {
        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
