/*
 * Exercises the Explore screen: its four tabs, the page-by-page loading of each list as the last
 * row is reached, pull-to-refresh starting again at page 0, and what happens when a page request
 * is cut off. The tests watch the activity's Volley queue through queuedUrls and openRequests, and
 * reach each tab's list through the fragment tag that FragmentPagerAdapter gives it. A last test
 * drives EndlessScrollListener directly with a layout manager whose item count and last visible
 * row are fixed, to trace its page counter.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.openRequests;
import static com.vl.vibesmusic.AppHarness.pullToRefresh;
import static com.vl.vibesmusic.AppHarness.row;
import static com.vl.vibesmusic.AppHarness.screen;
import static com.vl.vibesmusic.AppHarness.settle;
import static com.vl.vibesmusic.AppHarness.tapRow;
import static com.vl.vibesmusic.AppHarness.turnAndGoBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.vl.vibesmusic.Fragment.AlbumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import stubs.RestStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * Trending loads ten rows per page; reaching the tenth asks for page 1, a pull goes back to
     * page 0, and taps on a single and on an album open the player and the album screen.
     */
    @Test
    public void tabsLoadPagesOnScrollStartOverOnRefreshAndOpenWhatIsTapped() {
        MainActivity activity = launch();
        List<String> urls = queuedUrls(activity);
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_explore);
        idleFor(100);
        assertEquals("Explore", activity.pagetitle.getText().toString());
        // The checked bottom item is the third one, Explore.
        assertTrue(activity.getMainNavigation().getMenu().getItem(2).isChecked());
        TabLayout tabs = activity.findViewById(R.id.exploreTabs);
        assertEquals("Trending Singles Albums Artists", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());

        ViewPager pager = activity.findViewById(R.id.user_home_pager);
        RecyclerView trending = list(pager, 0);
        settle(() -> trending.getAdapter() != null && trending.getAdapter().getItemCount() == 10);
        assertTrue(urls.contains("https://www.music-api.example/wp-json/vl-rest/songs/trending/?period=month&page=0"));
        // Row 9 is the last row of page 0, so bringing it in must queue the request for page 1.
        row(trending, 9);
        settle(() -> trending.getAdapter().getItemCount() > 10);
        assertTrue(urls.contains("https://www.music-api.example/wp-json/vl-rest/songs/trending/?period=month&page=1"));

        // Cleared so that the first address after the pull is the one checked below.
        urls.clear();
        pullToRefresh(page(pager, 0).findViewById(R.id.music_screen_refresh));
        settle(() -> trending.getAdapter() != null && trending.getAdapter().getItemCount() == 10);
        assertEquals("https://www.music-api.example/wp-json/vl-rest/songs/trending/?period=month&page=0", urls.get(0));

        RecyclerView singles = list(pager, 1);
        String title = ((TextView) tapRow(singles, 2).findViewById(R.id.music_item_in_list_title)).getText().toString();
        // The tapped single's title shows in the full player.
        assertEquals(title, activity.full_title.getText().toString());

        // Tab 2 is Albums.
        pager.setCurrentItem(2);
        idleFor(100);
        tapRow(list(pager, 2), 0);
        idleFor(100);
        assertTrue(screen(activity) instanceof AlbumFragment);
    }

    /**
     * For every tab, a cut-off page must leave the list as it was, a pull must empty the list and
     * stop the spinner, and a later pull must load again; after that, leaving and returning to
     * Explore and turning the phone are checked.
     */
    @Test
    public void aFailedPageDropsItsLoadingRowAPullStartsOverAndTheTabsComeBackAfterATurn() {
        ActivityController<MainActivity> controller = AppHarness.build().setup();
        MainActivity activity = controller.get();
        List<String> urls = queuedUrls(activity);
        Set<Request<?>> open = openRequests(activity);
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_explore);
        idleFor(100);
        ViewPager pager = activity.findViewById(R.id.user_home_pager);
        for (int tab = 0; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            idleFor(100);
            RecyclerView list = list(pager, tab);
            // An empty open set means no request of this tab is still in flight.
            settle(() -> list.getAdapter() != null && open.isEmpty());
            // The row count of the loaded first page, which later steps expect to see again.
            int shown = list.getAdapter().getItemCount();

            // The next page is cut off: its loading row goes.
            RestStandIn.start().dropRequests(100);
            urls.clear();
            list.scrollToPosition(shown - 1);
            idleFor(100);
            // The jump alone is not relied on to reach the scroll listeners; dispatching a scroll
            // makes the endless listener look at the last visible row.
            scrolled(list);
            settle(() -> !urls.isEmpty() && open.isEmpty());
            // The loading row added for the failed page has been removed, so the count is back to
            // what was shown.
            assertEquals(shown, list.getAdapter().getItemCount());

            // A pull empties the list at once, so no row stays on screen for a scroll to bind; a cut
            // page 0 stops the spinner, and the next pull loads the pages again.
            SwipeRefreshLayout refresh = page(pager, tab).findViewById(R.id.music_screen_refresh);
            pullToRefresh(refresh);
            // Nothing is bound by this scroll, because the pull has already removed every child.
            list.scrollBy(0, 2000);
            assertEquals(0, list.getChildCount());
            settle(() -> open.isEmpty());
            // With page 0 of the pull cut off, the spinner must still stop.
            assertFalse(refresh.isRefreshing());
            RestStandIn.start().dropRequests(0);
            pullToRefresh(refresh);
            // The second pull, with requests flowing again, restores the same count.
            settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == shown);
            list.scrollToPosition(shown - 1);
            idleFor(100);
            settle(() -> open.isEmpty());
            // Reaching the end again asks for page 1, so the page counter restarted with the pull.
            assertTrue(urls.get(urls.size() - 1).endsWith("page=1"));
        }

        // Back on Explore, the adapter that shows Trending's kept list is told of the next page.
        pager.setCurrentItem(0);
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_home);
        idleFor(100);
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_explore);
        idleFor(100);
        RecyclerView trending = list(activity.findViewById(R.id.user_home_pager), 0);
        // A one-element array, because the anonymous observer cannot change a local int.
        int[] told = {0};
        trending.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        urls.clear();
        // Binding the last row of the kept list triggers the next page request.
        row(trending, trending.getAdapter().getItemCount() - 1);
        settle(() -> !urls.isEmpty() && open.isEmpty());
        // onChanged fired, so the adapter on screen was told of the new rows.
        assertTrue(told[0] > 0);

        // Turning the phone rebuilds the tabs behind the new Home.
        MainActivity turned = turnAndGoBack(controller);
        RecyclerView rebuilt = list(turned.findViewById(R.id.user_home_pager), 0);
        // The rebuilt Trending list loads its first ten rows again.
        settle(() -> rebuilt.getAdapter() != null && rebuilt.getAdapter().getItemCount() == 10);
    }

    /**
     * Row 5 of 10 asks for nothing; the last row asks for page 1 only once while loading;
     * setLoaded allows page 2; resetting the page to 0 makes the next request page 1 again.
     */
    @Test
    public void theEndlessListAsksForTheNextPageOnceUntilItHasLoaded() {
        // Held in an array so the anonymous layout manager sees changes made between scrolls.
        int[] last = {5};
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return 10;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return last[0];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
            }
        };
        // A bare list, needed only as the argument to onScrolled.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

        listener.onScrolled(list, 0, 10);
        last[0] = 9;
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        // Two scrolls at the last row while still loading produced one request.
        assertEquals(List.of(1), pages);
        listener.setLoaded();
        listener.onScrolled(list, 0, 10);
        listener.setCurrent_page(0);
        listener.setLoaded();
        listener.onScrolled(list, 0, 10);
        // Trace: page 1 at the first load, 2 after setLoaded, then 0+1 = 1 after
        // setCurrent_page(0).
        assertEquals(List.of(1, 2, 1), pages);
    }

    /** The addresses of the activity's requests from here on, in the order they are queued. */
    private static List<String> queuedUrls(MainActivity activity) {
        // Volley reports request events from its own threads as well, so the list is synchronized.
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        activity.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    /** What a scroll tells the list's listeners. */
    private static void scrolled(RecyclerView list) {
        // dispatchOnScrolled is not public in RecyclerView, so it is called by reflection with no
        // movement.
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrolled",
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
    }

    /** The page the tab shows, as the pager's adapter added it to the tabs' fragment manager. */
    private static View page(ViewPager pager, int position) {
        // The pager sits in a fragment, and FragmentPagerAdapter tags each page
        // "android:switcher:<pager id>:<position>" in that fragment's child manager.
        return FragmentManager.findFragment(pager).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private static RecyclerView list(ViewPager pager, int position) {
        return page(pager, position).findViewById(R.id.music_view_recycler);
    }
}
