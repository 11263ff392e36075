/*
 * Holds one search result: the query text with the songs, albums and artists found for it. Gson
 * fills these from JSON keys of the same names, and the object is passed between Android
 * components as a Parcelable. writeToParcel and the protected constructor handle the same four
 * fields in the same order, which the parcel format requires.
 */
package com.vl.vibesmusic.VLType;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;
import com.vl.vibesmusic.VLType.artisttype.FeaturedArtistFromTheWeb;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;

import java.util.ArrayList;

public class SearchType implements Parcelable {

    @SerializedName("query")
    @Expose
    private String query;
    @SerializedName("songs")
    @Expose
    private ArrayList<FeaturedSongFromWeb> songs;
    @SerializedName("albums")
    @Expose
    private ArrayList<FeaturedAlbumFromTheWeb> albums;
    @SerializedName("artists")
    @Expose
    private ArrayList<FeaturedArtistFromTheWeb> artists;

    @Override
    public String toString() {
        // Converting to text shows only the query, which is null when none was set.
        return query;
    }
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public ArrayList<FeaturedSongFromWeb> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<FeaturedSongFromWeb> songs) {
        this.songs = songs;
    }

    public ArrayList<FeaturedAlbumFromTheWeb> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<FeaturedAlbumFromTheWeb> albums) {
        this.albums = albums;
    }

    public ArrayList<FeaturedArtistFromTheWeb> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<FeaturedArtistFromTheWeb> artists) {
        this.artists = artists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.query);
        // A null list is written as a -1 length and read back as null, so null fields survive the
        // round trip.
        dest.writeTypedList(this.songs);
        dest.writeTypedList(this.albums);
        dest.writeTypedList(this.artists);
    }

    public SearchType() {
    }

    protected SearchType(Parcel in) {
        this.query = in.readString();
        // Each list is rebuilt with its element type's CREATOR, so the order here must match
        // writeToParcel exactly or fields would read the wrong bytes.
        this.songs = in.createTypedArrayList(FeaturedSongFromWeb.CREATOR);
        this.albums = in.createTypedArrayList(FeaturedAlbumFromTheWeb.CREATOR);
        this.artists = in.createTypedArrayList(FeaturedArtistFromTheWeb.CREATOR);
    }

    public static final Creator<SearchType> CREATOR = new Creator<SearchType>() {
        @Override
        public SearchType createFromParcel(Parcel source) {
            return new SearchType(source);
        }

        @Override
        public SearchType[] newArray(int size) {
            return new SearchType[size];
        }
    };
}
