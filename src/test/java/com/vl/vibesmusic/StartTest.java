/*
 * Robolectric tests of MainActivity from launch onward, mostly driven through AppHarness helpers
 * such as launch, settle, idleFor and screen. They check the state the app opens in: the Home tab,
 * the collapsed player panel, the ad slots, the account and the connectivity receiver. Further
 * tests check that Home loads its sections, fetches them again on a pull to refresh and reuses
 * them on a later visit, and that Back goes from Info to Home and then to exit. The rest cover
 * opening a fragment named by a Preference, the offline toast, and SingleSliderActivity showing
 * the article URL it was started with.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.screen;
import static com.vl.vibesmusic.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vl.vibesmusic.Fragment.HomeFragment;
import com.vl.vibesmusic.Fragment.InfoFragment;
import com.vl.vibesmusic.Utility.NetWalker;
import com.vl.vibesmusic.VLType.slider.SingleSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The five RecyclerViews on Home; with the image slider checked next to them, they make the
     * six sections the second test counts.
     */
    private static final int[] HOME_LISTS = {R.id.featured_singles_viewpager, R.id.popular_singles_viewpager,
            R.id.home_new_singles_pager, R.id.featured_artist_viewpager, R.id.featured_albums_viewpager};

    @Test
    public void opensOnHome() {
        MainActivity activity = launch();

        assertEquals("Home", activity.pagetitle.getText().toString());
        BottomNavigationView navigation = activity.getMainNavigation();
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        // Menu index 3 is the fourth tab, Info; the same index is checked as the checked item
        // after navigating to Info.
        assertEquals("Info", navigation.getMenu().getItem(3).getTitle().toString());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.slidingPanelWrapper.getPanelState());
        // Each ad container must hold exactly one child view after launch.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.playerAdView)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.homeAdView1)).getChildCount());
        assertEquals(0, activity.vibesDBHelper.playsRowsCount());
        // Indexing [0] throws if no account of ACCOUNT_TYPE exists, so a missing account fails
        // with an exception, not with an assertion message.
        assertEquals(MainActivity.ACCOUNT,
                AccountManager.get(activity).getAccountsByType(MainActivity.ACCOUNT_TYPE)[0].name);
        // Exactly one NetWalker must be among the receivers of connectivity broadcasts, so
        // launching must not register it twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .filter(receiver -> receiver instanceof NetWalker).count());
    }

    @Test
    public void homeFetchesSixSectionsRefreshesAndReusesThem() {
        // Only create() runs here, so the progress wrapper can be checked as visible before start
        // and resume let Home load.
        ActivityController<MainActivity> controller = AppHarness.build().create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.mainProgressWrapper.getVisibility());
        controller.start().resume().visible();
        // The condition is false while any home list has no adapter or an empty one, or while the
        // slider has no child views.
        settle(() -> {
            for (int id : HOME_LISTS) {
                RecyclerView list = activity.findViewById(id);
                if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return ((ViewGroup) activity.findViewById(R.id.imageSliderView)).getChildCount() > 0;
        });
        assertEquals(View.GONE, activity.mainProgressWrapper.getVisibility());
        RecyclerView featured = activity.findViewById(R.id.featured_singles_viewpager);
        assertEquals(5, featured.getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.home_new_singles_pager)).getAdapter().getItemCount());

        AtomicInteger sent = new AtomicInteger();
        // The listener is added after the first load, so only requests queued from here on are
        // counted.
        activity.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.incrementAndGet();
            }
        });
        AppHarness.pullToRefresh(activity.findViewById(R.id.home_refresh));
        // One pull to refresh must queue six requests.
        assertEquals(6, sent.get());

        activity.getMainNavigation().setSelectedItemId(R.id.navigation_info);
        idleFor(100);
        assertEquals("Info", activity.pagetitle.getText().toString());
        assertTrue(activity.getMainNavigation().getMenu().getItem(3).isChecked());
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_home);
        idleFor(100);
        // Still 6 after Info and back to Home, and the featured list still has 5 items, so
        // returning to Home reuses its data without new requests.
        assertEquals(6, sent.get());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.featured_singles_viewpager)).getAdapter().getItemCount());
        // The pull and each visit to Home register the listener that hides the spinner; one stays.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(activity.getRequestQueue(), "mFinishedListeners").size());
    }

    @Test
    public void backPopsScreensThenExitsOnASecondBackWithinTwoSecondsAndTheAppOpensAgain() {
        ActivityController<MainActivity> controller = AppHarness.build().setup();
        MainActivity activity = controller.get();
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_info);
        idleFor(100);
        // From Info, the first Back returns to HomeFragment instead of leaving.
        activity.onBackPressed();
        idleFor(100);
        assertTrue(screen(activity) instanceof HomeFragment);

        // On Home, Back only shows the toast and arms the two-second window.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the window, so the next Back does not finish but arms it again.
        idleFor(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // 1000 ms later is inside the new window, so this Back finishes the activity.
        idleFor(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The process lives on, so a launch builds a new activity and player beside the old ones.
        controller.pause().stop().destroy();
        assertTrue(screen(launch()) instanceof HomeFragment);
    }

    @Test
    public void preferenceOpensTheFragmentItNamesWithItsExtras() {
        MainActivity activity = launch();
        Preference preference = new Preference(activity);
        preference.setFragment(InfoFragment.class.getName());
        preference.getExtras().putString("section", "about");

        // A null caller fragment is accepted; the call must return true to show that the activity
        // handled it.
        assertTrue(activity.onPreferenceStartFragment(null, preference));
        idleFor(100);
        Fragment screen = screen(activity);
        assertTrue(screen instanceof InfoFragment);
        // The Preference's extras become the new fragment's arguments.
        assertEquals("about", screen.getArguments().getString("section"));
    }

    @Test
    public void offlineScreensThatNeedTheInternetTellTheUser() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the app sees itself as offline from launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Home", activity.pagetitle.getText().toString());

        // Clearing the toasts means only a toast raised by the Info visit could fail the check
        // below.
        ShadowToast.reset();
        activity.getMainNavigation().setSelectedItemId(R.id.navigation_info);
        idleFor(100);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void slideArticleScreenShowsItsUrl() {
        // The articleUrl extra must show verbatim in singleTestText.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSliderActivity.class)
                .putExtra("articleUrl", "https://www.music-site.example/news/summer/");
        SingleSliderActivity activity = Robolectric.buildActivity(SingleSliderActivity.class, intent).setup().get();
        assertEquals("https://www.music-site.example/news/summer/",
                ((TextView) activity.findViewById(R.id.singleTestText)).getText().toString());
    }
}
