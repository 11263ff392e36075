package com.vl.vibesmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.exoplayer2.Player;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.RestStandIn;

/**
 * Starts the app as Android does, against the REST stand-in, and runs the main looper until what a
 * test waits for has happened.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static MainActivity launch() {
        return build().setup().get();
    }

    public static MainActivity launch(Intent intent) {
        return build(intent).setup().get();
    }

    /** The launcher's start, for a test that goes on to drive the activity's lifecycle. */
    public static ActivityController<MainActivity> build() {
        return build(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static ActivityController<MainActivity> build(Intent intent) {
        RestStandIn.start();
        // The device's connection reaches the internet, as the system has checked.
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    /**
     * Turns the phone: the activity is rebuilt, which opens Home on top, and BACK shows again the
     * screen that was there.
     */
    public static MainActivity turnAndGoBack(ActivityController<MainActivity> controller) {
        MainActivity turned = controller.recreate().get();
        turned.onBackPressed();
        idleFor(100);
        return turned;
    }

    /** The activity's requests queued from here on that have not finished yet. */
    public static Set<Request<?>> openRequests(MainActivity activity) {
        Set<Request<?>> open = Collections.synchronizedSet(new HashSet<>());
        activity.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.remove(request);
            }
        });
        return open;
    }

    /** Runs the main looper, a few milliseconds of clock at a time, until done holds. */
    public static void settle(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out after 20 s");
            }
            idleFor(10);
            sleep(10);
        }
        idleFor(10);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until a song of the list plays, with its title and covers in place in both players. */
    public static void settlePlaying(MainActivity activity) {
        Player core = activity.getPlayer().getPlayerCore();
        settle(() -> (core.getPlaybackState() == Player.STATE_READY || core.getPlaybackState() == Player.STATE_ENDED)
                && activity.getPlayer().getCurrentSong().getTitle().contentEquals(activity.full_title.getText())
                && activity.full_cover.getDrawable() != null && activity.player_bg_img.getDrawable() != null
                && activity.mini_cover.getDrawable() != null);
    }

    /** Draws frames, as a display does, until the player panel has slid into the state. */
    public static void slideUntil(MainActivity activity, PanelState state) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200 && activity.slidingPanelWrapper.getPanelState() != state; frame++) {
            idleFor(16);
            decor.draw(canvas);
        }
        assertEquals(state, activity.slidingPanelWrapper.getPanelState());
        // The layout that the panel's new padding asks for.
        idleFor(16);
    }

    /** Lets the clock run for a while, in steps the player's own thread can keep up with. */
    public static void playFor(long millis) {
        for (long played = 0; played < millis; played += 250) {
            step();
        }
    }

    /** Lets the clock run, as playFor does, until done holds. */
    public static void playUntil(BooleanSupplier done) {
        for (int steps = 0; !done.getAsBoolean(); steps++) {
            if (steps == 600) {
                fail("not reached in 150 s of play");
            }
            step();
        }
    }

    private static void step() {
        idleFor(250);
        sleep(5);
    }

    /** Real time, for the app's own threads (network, player, downloads) to do their part. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What a pull on the list does once it passes the refresh distance: it spins and refreshes. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity shows in its fragment container. */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Waits until the list shows the row at position. */
    public static View row(RecyclerView list, int position) {
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        settle(() -> {
            // As a finger on the list does, this has it take in what its adapter reported meanwhile.
            list.scrollBy(0, 0);
            return !list.isLayoutRequested() && !list.hasPendingAdapterUpdates()
                    && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        row.performClick();
        return row;
    }
}
