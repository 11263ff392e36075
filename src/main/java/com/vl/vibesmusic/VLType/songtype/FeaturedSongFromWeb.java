/*
 * Holds one featured song as read from JSON by Gson, each field bound to the key named in its
 * SerializedName, and carries it between Android components as a Parcelable. Play and download
 * counts are kept as strings, as received. writeToParcel and the Parcel constructor must handle
 * fields in the same order, the id first and then the six strings, because a Parcel is read back
 * in sequence with no field names.
 */
package com.vl.vibesmusic.VLType.songtype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturedSongFromWeb implements Parcelable {

    /**
     * Expose only takes effect when Gson is built with excludeFieldsWithoutExposeAnnotation; every
     * field here carries it, so all seven are handled either way.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("singer")
    @Expose
    private String singer;
    @SerializedName("cover")
    @Expose
    private String coverUri;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("playcount")
    @Expose
    private String playcount;
    @SerializedName("dlcount")
    @Expose
    private String dlcount;


    /**
     * Gson can use this no-argument constructor to create the object before filling its fields.
     */
    public FeaturedSongFromWeb() {
    }

    public FeaturedSongFromWeb(int id, String title, String singer, String coverUri, String link, String playcount, String dlcount) {
        this.id = id;
        this.title = title;
        this.singer = singer;
        this.coverUri = coverUri;
        this.link = link;
        this.playcount = playcount;
        this.dlcount = dlcount;
    }


    /**
     * Yields only the title, which is null if none was set.
     */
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPlaycount() {
        return playcount;
    }

    public String getDlcount() {
        return dlcount;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setDlcount(String dlcount) {
        this.dlcount = dlcount;
    }

    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.singer);
        dest.writeString(this.coverUri);
        dest.writeString(this.link);
        dest.writeString(this.playcount);
        dest.writeString(this.dlcount);
    }

    protected FeaturedSongFromWeb(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.singer = in.readString();
        this.coverUri = in.readString();
        this.link = in.readString();
        this.playcount = in.readString();
        this.dlcount = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Creator<FeaturedSongFromWeb> CREATOR = new Creator<FeaturedSongFromWeb>() {
        @Override
        public FeaturedSongFromWeb createFromParcel(Parcel source) {
            return new FeaturedSongFromWeb(source);
        }

        @Override
        public FeaturedSongFromWeb[] newArray(int size) {
            return new FeaturedSongFromWeb[size];
        }
    };
}
