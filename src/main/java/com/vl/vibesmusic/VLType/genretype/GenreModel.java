/*
 * Holds a genre's display name, fixed at construction and only read afterwards.
 */
package com.vl.vibesmusic.VLType.genretype;

/**
 * One genre tile of GenreAdapter.
 */
public class GenreModel {

    private String genreName;

    public GenreModel(String genreName) {
        this.genreName = genreName;
    }

    public String getGenreName() {
        return genreName;
    }
}
