/*
 * Sends stored play events to the server whenever a broadcast arrives while a network is
 * connected. On each such broadcast it reads every stored play from VLDBHelper and posts its song
 * id, date and action to the song-opt endpoint. A success deletes that stored row; a failure
 * leaves the row for a later broadcast. The postingPlays set, shared by the loop and the response
 * callbacks, stops a play from being posted twice while its first request is unanswered.
 * checkConnection gives other code the same network test through the activity.
 */
package com.vl.vibesmusic.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;
import com.vl.vibesmusic.Utility.DB.VLDBHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWalker extends BroadcastReceiver {
    int index;
    /**
     * Built once in the constructors by joining REST_BASE with SONGUTILS.
     */
    String songutilsRestAdresses;
    /**
     * A string resource id, written only when checkConnection finds no network.
     */
    private int errorMessage;
    VLDBHelper vldbHelper;
    /**
     * Rows from getAllPlays, each a map with id, song_id, date and action keys; replaced on every
     * online broadcast.
     */
    ArrayList<Map<String, String>> playEvents;
    /** Ids of the stored plays whose post has not been answered yet. */
    Set<String> postingPlays = new HashSet<>();
    boolean isConnectableTotheServer;
    /**
     * The activity is used for checkConnection and for the request queue, while onReceive tests
     * connectivity with the broadcast's own context.
     */
    private MainActivity context;

    public NetWalker(MainActivity mainActivity){
        this.context = mainActivity;
        vldbHelper = new VLDBHelper(mainActivity);
        songutilsRestAdresses = RestAdresses.REST_BASE + RestAdresses.SONGUTILS;
    }

    public NetWalker(){
        vldbHelper = new VLDBHelper(context);
        songutilsRestAdresses = RestAdresses.REST_BASE + RestAdresses.SONGUTILS;
    }

    /**
     * Goes by the activity held in the field, not by any broadcast context.
     */
    public boolean checkConnection() {

        if (!(isOnline(context))) {
            isConnectableTotheServer = false;
            errorMessage = R.string.error_no_internet;
        } else {
            isConnectableTotheServer = true;
        }
        return isConnectableTotheServer;
    }

    /**
     * Online means an active network exists and is connected; a NullPointerException, such as from
     * a null context, counts as offline.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean isOnline = isOnline(context);
            if (isOnline) {
                MainActivity.dialog(true);
                playEvents = vldbHelper.getAllPlays();
                // With no stored plays nothing is sent, and the dialog has still been told the
                // device is online.
                if (playEvents.size() > 0) {
                    for (int i = 0; i < playEvents.size(); i++) {

                        index = i;
                        // Each response must delete the play event it was sent for
                        final String playId = playEvents.get(index).get("id");
                        // A play still on its way from an earlier broadcast is not sent again.
                        if (!postingPlays.add(playId)) continue;
                        // String.valueOf turns a missing key into the text "null", which is then
                        // posted as is.
                        String songId = String.valueOf(playEvents.get(index).get("song_id"));
                        String date = String.valueOf(playEvents.get(index).get("date"));
                        String action = String.valueOf(playEvents.get(index).get("action"));

                        JSONObject jsonObject = new JSONObject();

                        try {
                            // The song id goes under the key "id"; the row id is kept only for the
                            // delete after the response.
                            jsonObject.put("id", songId);
                            jsonObject.put("date", date);
                            jsonObject.put("action", action);
                        } catch (JSONException e) {
                            // A failed put is only printed, and the request is still sent with the
                            // keys already set.
                            e.printStackTrace();
                        }

                        JsonObjectRequest sessionsPlayCountRequest = new JsonObjectRequest(Request.Method.POST, songutilsRestAdresses, jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("Response Pl Count", response.toString());
                                        // This runs later, when a newer broadcast may have read
                                        // playEvents again, so the id is the one taken at sending.
                                        postingPlays.remove(playId);
                                        // The row is deleted by its id parsed as an integer, so
                                        // only answered plays leave the database.
                                        vldbHelper.deletePlay(Integer.parseInt(playId));
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Clearing the id without deleting the row lets the next online
                                // broadcast post this play again.
                                postingPlays.remove(playId);
                                Log.e("Volleror", volleyError.toString());
                            }
                        });
                        this.context.getRequestQueue().add(sessionsPlayCountRequest);
                    }
                }
            } else {
                // Tells the activity the device is offline; stored plays wait for the next
                // broadcast.
                MainActivity.dialog(false);
                Log.e("NetWalker", "Conectivity Failure !!! ");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
