/*
 * Lists the tracks of one album in a RecyclerView, showing each track's title, the album's singer
 * and a 1-based track number. Rows come from the album's songsArray, taken once in the
 * constructor, and a tap goes to a SongClickListener given the whole album as song objects plus
 * the tapped position.
 */
package com.vl.vibesmusic.VLType.albumtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.VLType.songtype.SongClickListener;

import java.util.ArrayList;

public class AlbumSongListAdapter extends RecyclerView.Adapter<AlbumSongListAdapter.ViewHolder> {

    private ArrayList<AlbumItem> songsList;
    private FeaturedAlbumFromTheWeb album;
    private LayoutInflater layoutInflater;

    private MainActivity activity;
    private View view;

    public AlbumSongListAdapter(FeaturedAlbumFromTheWeb _album, MainActivity _activity) {
        activity = _activity;
        // Taken by reference from the album, so the album must have a non-null songsArray, since
        // getItemCount calls size on it.
        songsList = _album.getSongsArray();
        album = _album;
        layoutInflater = LayoutInflater.from(_activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_song_in_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.songTitle.setText(songsList.get(position).getTitle());
        holder.artistName.setText(album.getSinger());
        // Position 0 shows as "1", so the label follows track order rather than the zero-based
        // index.
        holder.songIndex.setText(Integer.toString(position + 1));

        // toSongArrayList builds its list from songsArray in the same order, so the position
        // passed here is also the tapped track's index in that new list.
        holder.itemView.setOnClickListener(new SongClickListener(album.toSongArrayList(),position,activity));
    }

    @Override
    public int getItemCount() {
        return songsList.size();
    }

    public AlbumItem getItem(int position) {
        return songsList.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView songTitle, artistName, songIndex;

        ViewHolder(View itemView) {
            super(itemView);
            songTitle = itemView.findViewById(R.id.song_item_in_list_title);
            artistName = itemView.findViewById(R.id.song_item_in_list_artist);
            songIndex = itemView.findViewById(R.id.song_item_in_list_index);
        }
    }
}
