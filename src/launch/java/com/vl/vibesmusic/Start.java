/*
 * Launches MainActivity under Robolectric from an intent resolved through the package manager, so
 * the same activity entry is chosen as on a device. It adds a listener to the activity's Volley
 * queue between create and start, then pumps the main looper until the counted requests have
 * finished or 20 seconds pass. Next it prints the page title, the items of five home lists read
 * through each adapter's getItem, and, for a song link, the player's title and artist. Finally it
 * draws the window's decor view into a bitmap and writes it as PNG.
 */
package com.vl.vibesmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.RestStandIn;

/**
 * Starts the app the way Android does, under Robolectric, against the REST stand-in: the launcher
 * intent, or a VIEW intent for the song link in the system property "song". Prints what the screen
 * shows and saves it as target/screen.png.
 * Run: mvn -q test -Dtest=Start [-Dsong=https://www.music-site.example/songs/...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Start {

    /**
     * Each id must name a RecyclerView whose adapter, when set, has a public getItem(int), since
     * the printing loop looks that method up by reflection.
     */
    private static final int[] HOME_SECTIONS = {R.id.featured_singles_viewpager, R.id.popular_singles_viewpager,
            R.id.home_new_singles_pager, R.id.featured_artist_viewpager, R.id.featured_albums_viewpager};

    @Test
    public void start() throws Exception {
        RestStandIn.start();
        String song = System.getProperty("song", "");
        // An empty "song" property, which is the default, gives the launcher intent; any other
        // value is parsed as the data URI of a VIEW intent.
        Intent intent = song.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(song));
        // Limiting the intent to this package keeps resolution inside the app; if nothing matches,
        // resolveActivity returns null and the next line throws.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Naming the resolved class makes the intent explicit, so buildActivity receives the same
        // intent the system would have delivered.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);

        // Only create runs here, so the listener below can be added before start and resume send
        // their requests.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        MainActivity activity = controller.get();
        // Counts the requests in flight on the activity's queue, from the ones sent at start on.
        AtomicInteger inFlight = new AtomicInteger(song.isEmpty() ? 0 : 1);
        // With a song link the count starts at 1, so the loop also waits for one finish that is
        // never seen as queued; without a link it starts at 0.
        activity.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
        controller.start().resume().visible();
        // The deadline is 20 s in nanoseconds; reaching it ends the loop quietly and printing goes
        // on with whatever has loaded.
        long end = System.nanoTime() + 20_000_000_000L;
        while (inFlight.get() > 0 && System.nanoTime() < end) {
            runMainLooper();
        }
        // Covers arrive after the lists.
        for (int i = 0; i < 20; i++) {
            // Twenty more passes of about 100 ms each give the later work roughly two seconds.
            runMainLooper();
        }

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.pagetitle)).getText());
        for (int id : HOME_SECTIONS) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
            List<Object> titles = new ArrayList<>();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // A null adapter skips the loop and prints an empty list; a getItem that is
                // missing or not public makes getMethod throw.
                titles.add(adapter.getClass().getMethod("getItem", int.class).invoke(adapter, i));
            }
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + titles);
        }
        if (!song.isEmpty()) {
            System.out.println("Playing: " + ((TextView) activity.findViewById(R.id.full_title)).getText()
                    + " - " + ((TextView) activity.findViewById(R.id.full_artist_name)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view has its size from the layout after visible(); a width or height of 0
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved in target/screen.png");
    }

    /**
     * Runs the tasks due at the current looper time, then sleeps real time so the network threads
     * can post their results.
     */
    private static void runMainLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
