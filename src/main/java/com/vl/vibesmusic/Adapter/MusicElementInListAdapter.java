/*
 * A RecyclerView adapter that lists songs fetched from the web and can show a loading row at the
 * end while more songs load. getItemViewType reads a null entry as that loading row, and
 * onCreateViewHolder then inflates either a song layout or a progress-bar layout. onBindViewHolder
 * fills song rows only, setting the cover, texts, click listeners and the download-button
 * background. addNullData and removeNull add and drop the loading row and notify the RecyclerView
 * of the change.
 */
package com.vl.vibesmusic.Adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.Utility.DownloadBtnListener;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;
import com.vl.vibesmusic.VLType.songtype.SongClickListener;
import com.vl.vibesmusic.Worker.DownloadTracker;

import java.util.ArrayList;

public class MusicElementInListAdapter extends RecyclerView.Adapter<MusicElementInListAdapter.BaseVH> {
    /**
     * Held by reference, so addNullData and removeNull change the same list the caller passed in;
     * null entries are loading rows, not songs.
     */
    private ArrayList<FeaturedSongFromWeb> songs;

    /**
     * Codes returned by getItemViewType; onCreateViewHolder gives the progress layout to any code
     * other than VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private MainActivity mainActivity;
    private DownloadTracker downloadTracker;
    private LayoutInflater layoutInflater;

    public MusicElementInListAdapter(ArrayList<FeaturedSongFromWeb> songs, MainActivity mainActivity) {
        this.songs = songs;
        this.mainActivity = mainActivity;
        this.layoutInflater = LayoutInflater.from(mainActivity);
        // Fetched once here and used at every bind to look up whether a song's link has been
        // downloaded.
        this.downloadTracker = mainActivity.getDownloadTracker();

    }

    @Override
    public int getItemViewType(int position) {
        //a null entry stands for the loading indicator
        if(songs.get(position) != null){
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_LOADING;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_TYPE_ITEM gets the song layout; anything else falls through to the progress
        // bar.
        if(viewType == VIEW_TYPE_ITEM){
            // Passing parent with attachToRoot false lets layout params resolve, while the
            // RecyclerView attaches the view itself.
            View view = layoutInflater.inflate(R.layout.music_item_in_list, parent, false);
            return new ViewHolder(view);
        }
        View view = layoutInflater.inflate(R.layout.item_progressbar, parent, false);
        return new ProgressVH(view);
    }


    //class holds the ref for recycler view
    class BaseVH extends RecyclerView.ViewHolder
    {
        public BaseVH(View itemView) {
            super(itemView);
        }
    }

    class ProgressVH extends BaseVH {
        public ProgressVH(View itemView) {
            super(itemView);
        }
    }
    /**
     * Caches the row's child views once per holder, so binding does no repeated findViewById
     * lookups.
     */
    public class ViewHolder extends BaseVH {
        ImageView coverArt;
        TextView albumTitle, artistName, ftArtist, playCount, dlCount;
        ImageButton downloadBtn;

        public ViewHolder(View view){
            super(view);
            coverArt = view.findViewById(R.id.music_item_in_list_cover);
            albumTitle = view.findViewById(R.id.music_item_in_list_title);
            artistName = view.findViewById(R.id.music_item_in_list_artist);
            ftArtist = view.findViewById(R.id.music_item_in_list_feat_artist);
            playCount = view.findViewById(R.id.music_item_in_list_plays_count);
            dlCount = view.findViewById(R.id.music_item_in_list_dl_count);
            downloadBtn = view.findViewById(R.id.item_song_dl_btn);
        }

    }

    /**
     * Progress holders are left as inflated; listeners are rebuilt on each bind with index i, so a
     * recycled row acts on the song it now shows.
     */
    @Override
    public void onBindViewHolder(BaseVH baseViewHodler, int i) {
        if(baseViewHodler instanceof ViewHolder)
        {
            // Glide loads the cover asynchronously, tied to the activity's lifecycle, and
            // AUTOMATIC lets it choose what to cache on disk.
            Glide.with(mainActivity).load(songs.get(i).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(((ViewHolder) baseViewHodler).coverArt);
            ((ViewHolder) baseViewHodler).albumTitle.setText(songs.get(i).getTitle());
            ((ViewHolder) baseViewHodler).artistName.setText(songs.get(i).getSinger());
            ((ViewHolder) baseViewHodler).ftArtist.setText("ft XXX");
            ((ViewHolder) baseViewHodler).playCount.setText(songs.get(i).getPlaycount());
            ((ViewHolder) baseViewHodler).dlCount.setText(songs.get(i).getDlcount());
            ((ViewHolder) baseViewHodler).itemView.setOnClickListener(new SongClickListener(this.songs, i, mainActivity));
            ((ViewHolder) baseViewHodler).downloadBtn.setOnClickListener(new DownloadBtnListener(mainActivity, songs.get(i)));

            // The song link, parsed to a Uri, is the key the download tracker is queried with.
            if(downloadTracker.isDownloaded(Uri.parse(songs.get(i).getLink()))) {
                ((ViewHolder) baseViewHodler).downloadBtn.setBackground(mainActivity.getResources().getDrawable(R.drawable.ic_action_file_download));
            } else {
                ((ViewHolder) baseViewHodler).downloadBtn.setBackground(mainActivity.getResources().getDrawable(R.drawable.ic_action_file_download));
            }
        }
    }

    //add and remove null data once
    public void addNullData(){
        // Appends the loading row after the last song, e.g. with 10 songs the null lands at index
        // 10 and insertion 10 is reported.
        songs.add(null);
        notifyItemInserted(songs.size()-1);
    }
    public void removeNull(){
        // Drops the last entry; afterwards size equals the removed index, e.g. 11 entries → index
        // 10 removed → notifyItemRemoved(10). An empty list throws IndexOutOfBoundsException.
        songs.remove(songs.size()-1);
        notifyItemRemoved(songs.size());
    }

    @Override
    public int getItemCount() {
        // Counts the loading row too when one is present.
        return songs.size();
    }
}
