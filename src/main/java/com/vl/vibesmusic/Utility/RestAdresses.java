/*
 * Collects the server paths used by the app as string constants.
 */
package com.vl.vibesmusic.Utility;

public final class RestAdresses {

    // OAuth
    public static final String OAUTH_LOGIN     = "jwt-auth/v1/token";
    /**
     * The validation path is the login path with "/validate" added.
     */
    public static final String OAUTH_VERIFICATION = "jwt-auth/v1/token/validate";

    // User
    public static final String OAUTH_GET_USER = "wp/v2/users/me";

    // Media Rest
    public static final String REST_BASE            = "https://www.music-api.example/wp-json/";

    /**
     * REST_BASE ends with a slash and these paths have none at the start, so plain concatenation
     * joins them; a trending request then adds "?period=month&page=2" after the trailing slash.
     */
    public static final String LATEST_SONGS         = "vl-rest/songs/latest/";
    public static final String FEATURED_SONG        = "vl-rest/songs/featured/";
    public static final String TRENDING_SONGS       = "vl-rest/songs/trending/";
    public static final String TOP_TRENDING         = "vl-rest/songs/topSongs/";
    public static final String GET_SONGS            = "vl-rest/songs/";
    /**
     * The endpoint NetWalker posts stored play events to.
     */
    public static final String SONGUTILS            = "vl-rest/song-opt/";
    public static final String SPECIFIC_SONG        = "vl-rest/song/";


    public static final String SEARCH               = "vl-rest/search/";
    public static final String SLIDES               = "vl-rest/slides/";


    public static final String GET_ALBUMS           = "vl-rest/albums/";
    public static final String FEATURED_ALBUMS      = "vl-rest/albums/featured/";

    public static final String GET_ARTIST           = "vl-rest/artist/";
    public static final String GET_ARTISTS          = "vl-rest/artists/";
    public static final String FEATURED_ARTISTS     = "vl-rest/artists/featured/";

    public static final String GET_PLAYLISTS        = "vl-rest/playlists/";
    public static final String FEATURED_PLAYLISTS   = "vl-rest/playlists/featured/";



}
