package com.vl.vibesmusic.Utility.DB;

import android.provider.BaseColumns;

public class VLDBContract {

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private VLDBContract() {}

    /* Inner class that defines the table contents */

    public static class VLPLAYSENTRY implements BaseColumns {

        public static final String TABLE_NAME = "user_plays";
        /**
         * Hides BaseColumns._ID, so VLPLAYSENTRY._ID is "id", not "_id". Code that refers to
         * BaseColumns._ID directly still gets "_id".
         */
        public static final String _ID = "id";
        public static final String COLUMN_NAME_SONG_ID = "song_id";
        public static final String COLUMN_NAME_PLAY_COUNT = "play_count";
        public static final String COLUMN_NAME_ACTION = "vl_action";
        public static final String COLUMN_NAME_DATETIME = "add_time";

    }
}
