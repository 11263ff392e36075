/*
 * Plain data record for one song, mapped from JSON by Gson and Java-serializable; the cover key
 * fills coverUri and playcount stays a string.
 */
package com.vl.vibesmusic.VLType;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("singer")
    private String singer;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("cover")
    private String coverUri;
    @SerializedName("playcount")
    private String playcount;
}
