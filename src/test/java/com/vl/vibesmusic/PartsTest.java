/*
 * Checks single parts of the app in isolation: the genre adapter's colours and clicks, the Home
 * pager adapter's titles, an album row built from a live featured album, a round trip through
 * InternalStorage, and how RequestError logs failures. Adapters are driven by hand, building view
 * holders on a plain FrameLayout and binding them by position, so no list layout is needed. Error
 * responses are built by the error helper as JSON bodies with a code, a message and a status, and
 * the checks read what ShadowLog recorded under each tag.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.screen;
import static com.vl.vibesmusic.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Header;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.vl.vibesmusic.Adapter.AlbumInListAdapter;
import com.vl.vibesmusic.Adapter.UserHomePagerAdapter;
import com.vl.vibesmusic.Fragment.AlbumFragment;
import com.vl.vibesmusic.Utility.InternalStorage;
import com.vl.vibesmusic.VLType.RequestError;
import com.vl.vibesmusic.VLType.albumtype.AlbumAdapter;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;
import com.vl.vibesmusic.VLType.genretype.GenreAdapter;
import com.vl.vibesmusic.VLType.genretype.GenreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * The application context is enough for adapters that are not shown in an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Ten genres must get ten different colours; a click on the last tile toasts its position; the
     * adapter still accepts twelve genres.
     */
    @Test
    public void genreTilesEachGetTheirOwnColourAndToastTheirPosition() {
        List<GenreModel> genres = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            genres.add(new GenreModel("Genre " + i));
        }
        GenreAdapter adapter = new GenreAdapter(genres, context);
        Set<Integer> colours = new HashSet<>();
        RecyclerView.ViewHolder tile = null;
        for (int i = 0; i < genres.size(); i++) {
            // A new holder for each position, with view type 0, so no tile keeps the colour of an
            // earlier one.
            tile = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder((GenreAdapter.ViewHolder) tile, i);
            assertEquals("Genre " + i, ((TextView) tile.itemView.findViewById(R.id.card_genre_title)).getText());
            // The first colour of each tile's gradient goes into a set, so a repeat would shrink
            // it below 10.
            colours.add(((GradientDrawable) tile.itemView.findViewById(R.id.genreColorWrapper).getBackground()).getColors()[0]);
        }
        assertEquals(10, colours.size());
        // tile still holds the last bound holder, the one at position 9.
        tile.itemView.performClick();
        assertEquals("Item 9 is clicked.", ShadowToast.getTextOfLatestToast());
        // From eleven genres on, the palette comes round again.
        genres.add(new GenreModel("Genre 10"));
        genres.add(new GenreModel("Genre 11"));
        assertEquals(12, new GenreAdapter(genres, context).getItemCount());
    }

    /**
     * The Home pager has four titled pages; a featured album bound into AlbumInListAdapter shows
     * its title and play count and opens the album screen; a list of queries survives a write and
     * read.
     */
    @Test
    public void pagesListsAndStorageOfTheScreensToCome() throws Exception {
        MainActivity activity = launch();
        // The adapter is only asked for counts and titles, so the activity's manager serves just
        // to build it.
        UserHomePagerAdapter pages = new UserHomePagerAdapter(activity.getSupportFragmentManager());
        assertEquals(4, pages.getCount());
        assertEquals("Uploads Favorites Downloads Playlists", pages.getPageTitle(0) + " " + pages.getPageTitle(1)
                + " " + pages.getPageTitle(2) + " " + pages.getPageTitle(3));

        RecyclerView featured = activity.findViewById(R.id.featured_albums_viewpager);
        // Waits until the featured albums have loaded, so getItem(0) holds data from the server.
        settle(() -> featured.getAdapter() != null);
        ArrayList<FeaturedAlbumFromTheWeb> albums = new ArrayList<>();
        albums.add(((AlbumAdapter) featured.getAdapter()).getItem(0));
        AlbumInListAdapter list = new AlbumInListAdapter(albums, activity);
        AlbumInListAdapter.ViewHolder row = list.onCreateViewHolder(new FrameLayout(activity), 0);
        list.onBindViewHolder(row, 0);
        assertEquals(albums.get(0).getTitle(), ((TextView) row.itemView.findViewById(R.id.music_item_in_list_title)).getText());
        assertEquals(albums.get(0).getPlaycount(),
                ((TextView) row.itemView.findViewById(R.id.music_item_in_list_plays_count)).getText());
        row.itemView.performClick();
        idleFor(100);
        assertTrue(screen(activity) instanceof AlbumFragment);

        ArrayList<String> queries = new ArrayList<>(List.of("quill", "orchard"));
        InternalStorage.writeObject(activity, "queries", queries);
        // ArrayList equality compares elements in order, so the read list must match element by
        // element.
        assertEquals(queries, InternalStorage.readObject(activity, "queries"));
    }

    /**
     * Known 403 codes log a fixed message, another 403 logs "403 Error", other statuses log an
     * empty message, a network error with no response logs its class name, and a null error logs a
     * server-error message.
     */
    @Test
    public void requestErrorsLogA403sMessageAndOnlyTheCodeOtherwise() {
        RequestError handler = new RequestError(null);
        handler.onErrorResponse(error(403, "jwt_auth_invalid_token", "Expired token"));
        handler.onErrorResponse(error(403, "[jwt_auth] invalid_username", "Invalid Credentials."));
        handler.onErrorResponse(error(403, "jwt_auth_bad", "Something else"));
        handler.onErrorResponse(error(404, "rest_no_route", "No route was found"));
        // A network error may come with no message; the log names the error then.
        handler.onErrorResponse(new NetworkError());
        // This null error gives the second entry under the RequestError tag.
        handler.onErrorResponse(null);

        assertEquals("Expired Token", ShadowLog.getLogsForTag("jwt_auth_invalid_token").get(0).msg);
        assertEquals("Invalid Username", ShadowLog.getLogsForTag("[jwt_auth] invalid_username").get(0).msg);
        assertEquals("403 Error", ShadowLog.getLogsForTag("jwt_auth_bad").get(0).msg);
        assertEquals("", ShadowLog.getLogsForTag("rest_no_route").get(0).msg);
        assertEquals("com.android.volley.NetworkError", ShadowLog.getLogsForTag("RequestError").get(0).msg);
        assertEquals("Server Error! Please try again later", ShadowLog.getLogsForTag("RequestError").get(1).msg);
    }

    /**
     * Wraps the body in a NetworkResponse with the given status, notModified false, a network time
     * of 0 and a JSON content-type header.
     */
    private static VolleyError error(int status, String code, String message) {
        String body = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"data\":{\"status\":" + status + "}}";
        return new VolleyError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0,
                List.of(new Header("Content-Type", "application/json; charset=UTF-8"))));
    }
}
