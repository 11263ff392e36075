package com.vl.vibesmusic.VLType.slider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slide of the home slider as it arrives in JSON. Parcelable so the home screen can keep the
 * slides in its state.
 */
public class SlideFromTheWeb implements Parcelable {

    @SerializedName("cover")
    @Expose
    private String coverUri;

    public SlideFromTheWeb() {
    }

    public String getCoverUri() {
        return coverUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUri);
    }

    protected SlideFromTheWeb(Parcel in) {
        this.coverUri = in.readString();
    }

    public static final Creator<SlideFromTheWeb> CREATOR = new Creator<SlideFromTheWeb>() {
        @Override
        public SlideFromTheWeb createFromParcel(Parcel source) {
            return new SlideFromTheWeb(source);
        }

        @Override
        public SlideFromTheWeb[] newArray(int size) {
            return new SlideFromTheWeb[size];
        }
    };
}
