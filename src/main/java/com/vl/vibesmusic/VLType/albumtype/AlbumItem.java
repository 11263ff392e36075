/*
 * A Gson-filled record of one track that travels through a Parcel. The no-argument constructor and
 * the Expose and SerializedName fields serve Gson, which reads JSON keys of the same names.
 * writeToParcel and the Parcel constructor form a matching pair, and CREATOR lets Parcel rebuild
 * single items and arrays.
 */
package com.vl.vibesmusic.VLType.albumtype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One track of an album's songsArray. Parcelable because the album writes its track list to a
 * Parcel and reads it back with this class's loader.
 */
public class AlbumItem implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("featuredArtists")
    @Expose
    private String featuredArtists;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * The play count is kept as text exactly as the JSON gives it, with no parsing.
     */
    @SerializedName("playcount")
    @Expose
    private String playcount;

    /**
     * Gson needs this empty constructor; without it, fields stay at their defaults unless Gson
     * falls back to other ways of creating the object.
     */
    public AlbumItem() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFeaturedArtists() {
        return featuredArtists;
    }

    public String getLink() {
        return link;
    }

    public String getPlaycount() {
        return playcount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.featuredArtists);
        dest.writeString(this.link);
        dest.writeString(this.playcount);
    }

    /**
     * Reads id, title, featuredArtists, link and playcount, in that order; adding a field means
     * adding it at the same position in both methods.
     */
    protected AlbumItem(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.featuredArtists = in.readString();
        this.link = in.readString();
        this.playcount = in.readString();
    }

    /**
     * Parcel calls createFromParcel for each item it reads back and newArray when it needs a typed
     * array of them.
     */
    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            return new AlbumItem(source);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
