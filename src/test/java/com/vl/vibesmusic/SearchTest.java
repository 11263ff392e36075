/*
 * Drives the Search screen through its MaterialSearchBar: typing a query and pressing the
 * keyboard's search action, then reading the hint line, the visibility of each result section and
 * the count of each list. One test follows a matching query through a turn of the phone and back,
 * and a return to Search that offers the earlier queries as suggestions. The other covers no
 * matches, a blank query the server refuses, and a failed request, each after which the screen
 * must still work.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.screen;
import static com.vl.vibesmusic.AppHarness.settle;
import static com.vl.vibesmusic.AppHarness.turnAndGoBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.vl.vibesmusic.Fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.RestStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * "quill" shows artists and singles but no albums, "orchard" shows albums but no artists; the
     * albums survive a turn of the phone, and past queries are offered newest first.
     */
    @Test
    public void aQueryShowsTheSectionsThatMatchedAndIsOfferedAgainAfterTheScreenIsRebuilt() {
        ActivityController<MainActivity> controller = AppHarness.build().setup();
        MainActivity activity = controller.get();
        openSearch(activity);
        assertEquals("Search", activity.pagetitle.getText().toString());

        search(activity, "quill");
        // The hint changes as soon as the search action fires, before the response comes.
        assertEquals("Searching for quill…", hint(activity));
        settle(() -> hint(activity).startsWith("Results"));
        assertEquals("Results for quill", hint(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_artists_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_singles_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_albums_wrapper).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.search_artist_recycler)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.search_singles_recycler)).getAdapter().getItemCount());

        search(activity, "orchard");
        settle(() -> hint(activity).equals("Results for orchard"));
        assertEquals(View.GONE, activity.findViewById(R.id.search_artists_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_albums_wrapper).getVisibility());
        int albums = ((RecyclerView) activity.findViewById(R.id.search_albums_recycler)).getAdapter().getItemCount();

        // Turning the phone rebuilds the activity with Home on top; BACK shows the saved results.
        MainActivity turned = turnAndGoBack(controller);
        // After the turn and BACK, Search is on top again.
        assertTrue(screen(turned) instanceof SearchFragment);
        assertEquals(albums, ((RecyclerView) turned.findViewById(R.id.search_albums_recycler)).getAdapter().getItemCount());

        // A tab switch destroys only the screen's view; opening Search again builds a new one.
        turned.getMainNavigation().setSelectedItemId(R.id.navigation_home);
        idleFor(100);
        openSearch(turned);
        // Newest query first: "orchard" was searched after "quill".
        assertEquals(List.of("orchard", "quill"),
                ((MaterialSearchBar) turned.findViewById(R.id.searchBar)).getLastSuggestions());
    }

    /**
     * An unmatched query shows "No results", a blank query's 400 shows a ClientError toast, and a
     * cut-off request shows an exception toast while hiding the progress bar.
     */
    @Test
    public void noMatchSaysSoAndAFailedRequestShowsAToast() {
        MainActivity activity = launch();
        openSearch(activity);
        search(activity, "zebra");
        settle(() -> !hint(activity).startsWith("Searching"));
        assertEquals("No results", hint(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.search_singles_wrapper).getVisibility());

        // A blank query trims to "", which the server refuses with 400; the screen stays usable.
        search(activity, "   ");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ClientError"));
        search(activity, "quill");
        settle(() -> hint(activity).equals("Results for quill"));

        // Cleared, so the toast awaited next is the one from the failed request.
        ShadowToast.reset();
        RestStandIn.start().dropRequests(2);
        search(activity, "quill");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
        // The hint is left at the searching text when the request fails.
        assertEquals("Searching for quill…", hint(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.search_progress).getVisibility());
    }

    private static void openSearch(MainActivity activity) {
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_search);
        idleFor(100);
    }

    private static void search(MainActivity activity, String query) {
        // The bar's first child is taken as its text field.
        EditText field = (EditText) ((MaterialSearchBar) activity.findViewById(R.id.searchBar)).getChildAt(0);
        field.setText(query);
        // Fires the keyboard's search action on the field, as pressing the search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String hint(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.search_hinter)).getText().toString();
    }
}
