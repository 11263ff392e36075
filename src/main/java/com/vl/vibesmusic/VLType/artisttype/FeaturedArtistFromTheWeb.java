/*
 * An artist record filled by Gson from the JSON keys name, cover and content, the last kept under
 * the field coverUri for the key cover. It is written to a Parcel as three strings and read back
 * in the same order through CREATOR. toString gives only the name, so any list or log that prints
 * the object shows that name.
 */
package com.vl.vibesmusic.VLType.artisttype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One artist as it arrives in JSON; content is the HTML biography. Parcelable so screens can keep
 * lists of it in their state.
 */
public class FeaturedArtistFromTheWeb implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cover")
    @Expose
    private String coverUri;
    @SerializedName("content")
    @Expose
    private String content;

    public FeaturedArtistFromTheWeb() {
    }

    @Override
    public String toString() {
        // Returns null when the JSON had no name, and so prints as "null" in string concatenation.
        return name;
    }

    public String getName() {
        return name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.coverUri);
        dest.writeString(this.content);
    }

    /**
     * Fields are read in the order name, coverUri, content, the same order writeToParcel writes
     * them.
     */
    protected FeaturedArtistFromTheWeb(Parcel in) {
        this.name = in.readString();
        this.coverUri = in.readString();
        this.content = in.readString();
    }

    public static final Creator<FeaturedArtistFromTheWeb> CREATOR = new Creator<FeaturedArtistFromTheWeb>() {
        @Override
        public FeaturedArtistFromTheWeb createFromParcel(Parcel source) {
            return new FeaturedArtistFromTheWeb(source);
        }

        @Override
        public FeaturedArtistFromTheWeb[] newArray(int size) {
            return new FeaturedArtistFromTheWeb[size];
        }
    };
}
