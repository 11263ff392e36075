/*
 * Holds one album as read from JSON through Gson, with fields mapped by the serialized names id,
 * title, singer, cover, songsArray and playcount. It is Parcelable so it can be passed between
 * Android components, and toSongArrayList turns its tracks into FeaturedSongFromWeb objects that
 * take the album's singer and cover. toString returns only the title.
 */
package com.vl.vibesmusic.VLType.albumtype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.vibesmusic.VLType.songtype.FeaturedSongFromWeb;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class FeaturedAlbumFromTheWeb implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("singer")
    private String singer;
    @Expose
    @SerializedName("cover")
    private String coverUri;
    @Expose
    @SerializedName("songsArray")
    private ArrayList<AlbumItem> songsArray;
    @Expose
    @SerializedName("playcount")
    private String playcount;

    @Override
    public String toString() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getPlaycount() {
        return playcount;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public ArrayList<AlbumItem> getSongsArray() {
        return songsArray;
    }

    public void setSongsArray(ArrayList<AlbumItem> songsArray) {
        this.songsArray = songsArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor, which reads the same six values in the same
     * sequence; reordering either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.singer);
        dest.writeString(this.coverUri);
        dest.writeList(this.songsArray);
        dest.writeString(this.playcount);
    }

    public FeaturedAlbumFromTheWeb() {
    }

    protected FeaturedAlbumFromTheWeb(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.singer = in.readString();
        this.coverUri = in.readString();
        // A fresh list is needed because readList adds into an existing list; tracks are rebuilt
        // with AlbumItem's class loader, and a songsArray written as null comes back as an empty
        // list.
        this.songsArray = new ArrayList<AlbumItem>();
        in.readList(this.songsArray, AlbumItem.class.getClassLoader());
        this.playcount = in.readString();
    }

    public static final Creator<FeaturedAlbumFromTheWeb> CREATOR = new Creator<FeaturedAlbumFromTheWeb>() {
        @Override
        public FeaturedAlbumFromTheWeb createFromParcel(Parcel source) {
            return new FeaturedAlbumFromTheWeb(source);
        }

        @Override
        public FeaturedAlbumFromTheWeb[] newArray(int size) {
            return new FeaturedAlbumFromTheWeb[size];
        }
    };

    /**
     * Builds one FeaturedSongFromWeb per track, in track order: id, title, link and playcount come
     * from the track, the cover is the album's, and the artist text joins the album singer to the
     * track's featured artists with " ft ", so singer "A" and featured artists "B" give "A ft B".
     * The last argument is a fixed literal.
     */
    public ArrayList<FeaturedSongFromWeb> toSongArrayList() {
        ArrayList<FeaturedSongFromWeb> list = new ArrayList<>();
        for (int i = 0; i < songsArray.size(); i++) {
            list.add(new FeaturedSongFromWeb(songsArray.get(i).getId(),
                    songsArray.get(i).getTitle(),
                    getSinger() + " ft " + songsArray.get(i).getFeaturedArtists(),
                    getCoverUri(),
                    songsArray.get(i).getLink(),
                    songsArray.get(i).getPlaycount(),
                    "XXX2"));
        }
        return list;
    }
}
