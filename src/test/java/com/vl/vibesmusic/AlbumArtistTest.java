/*
 * Robolectric tests that drive MainActivity through AppHarness and check three things. The album
 * page shows the album's title and singer, numbers its tracks from 1, plays from the first track
 * or from a tapped row, and comes back after the activity is rebuilt. The artist page renders the
 * HTML biography with exactly one link. The home screen's saved state survives a real Parcel round
 * trip. Each wait is done by pumping the main looper until a condition holds.
 */
package com.vl.vibesmusic;

import static com.vl.vibesmusic.AppHarness.idleFor;
import static com.vl.vibesmusic.AppHarness.launch;
import static com.vl.vibesmusic.AppHarness.row;
import static com.vl.vibesmusic.AppHarness.screen;
import static com.vl.vibesmusic.AppHarness.settle;
import static com.vl.vibesmusic.AppHarness.settlePlaying;
import static com.vl.vibesmusic.AppHarness.slideUntil;
import static com.vl.vibesmusic.AppHarness.tapRow;
import static com.vl.vibesmusic.AppHarness.turnAndGoBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.vl.vibesmusic.Fragment.AlbumFragment;
import com.vl.vibesmusic.Fragment.ArtistFragment;
import com.vl.vibesmusic.Fragment.HomeFragment;
import com.vl.vibesmusic.VLType.albumtype.AlbumAdapter;
import com.vl.vibesmusic.VLType.albumtype.AlbumItem;
import com.vl.vibesmusic.VLType.albumtype.FeaturedAlbumFromTheWeb;
import com.vl.vibesmusic.VLType.artisttype.ArtistAdapter;
import com.vl.vibesmusic.VLType.artisttype.FeaturedArtistFromTheWeb;
import com.vl.vibesmusic.VLType.slider.SlideFromTheWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtistTest {

    @Test
    public void albumPageListsNumberedTracksThatPlayAndGoesBack() {
        ActivityController<MainActivity> controller = AppHarness.build().setup();
        MainActivity activity = controller.get();
        RecyclerView albums = activity.findViewById(R.id.featured_albums_viewpager);
        // row waits until the adapter holds at least one album, so getItem(0) below reads loaded
        // data.
        row(albums, 0);
        FeaturedAlbumFromTheWeb album = ((AlbumAdapter) albums.getAdapter()).getItem(0);
        tapRow(albums, 0);
        // Gives the fragment transaction started by the tap time to commit before the screen is
        // checked.
        idleFor(100);

        assertTrue(screen(activity) instanceof AlbumFragment);
        assertTrue(screen(activity).hasOptionsMenu());
        assertNotNull(activity.getToolbar().getNavigationIcon());
        assertEquals(album.getSinger() + " - " + album.getTitle(), activity.pagetitle.getText().toString());
        assertEquals(album.getTitle(), text(activity, R.id.album_page_title));
        assertEquals(album.getSinger(), text(activity, R.id.album_page_artist_name));
        ImageView cover = activity.findViewById(R.id.album_page_cover);
        settle(() -> cover.getDrawable() != null);
        RecyclerView tracks = activity.findViewById(R.id.album_item_recycler);
        assertEquals(album.getSongsArray().size(), tracks.getAdapter().getItemCount());
        // Row positions start at 0 while the displayed index starts at 1, so row 1 shows "2".
        assertEquals("2", ((TextView) row(tracks, 1).findViewById(R.id.song_item_in_list_index)).getText().toString());

        activity.findViewById(R.id.album_play_all).performClick();
        // Play all queues the album and starts at window 0, the first track.
        assertEquals(0, activity.getPlayer().getPlayerCore().getCurrentWindowIndex());
        assertEquals(album.getSongsArray().get(0).getTitle(), activity.full_title.getText().toString());
        // The player panel is collapsed again so the next tap reaches the track list.
        closePlayer(activity);

        AlbumItem second = album.getSongsArray().get(1);
        tapRow(tracks, 1);
        // Tapping row 1 plays window 1 of the same queue, so the queue's order follows the list's
        // order.
        assertEquals(1, activity.getPlayer().getPlayerCore().getCurrentWindowIndex());
        assertEquals(second.getTitle(), activity.full_title.getText().toString());
        // The artist line joins the album's singer and the track's featured artists with " ft ".
        assertEquals(album.getSinger() + " ft " + second.getFeaturedArtists(), activity.full_artist_name.getText().toString());
        closePlayer(activity);

        // Turning the phone rebuilds the activity with Home on top; BACK shows the same album.
        MainActivity turned = turnAndGoBack(controller);
        assertEquals(album.getTitle(), text(turned, R.id.album_page_title));
        clickNavigation(turned);
        assertTrue(screen(turned) instanceof HomeFragment);
        // Home is the root screen, so the toolbar shows no back chevron there.
        assertNull(turned.getToolbar().getNavigationIcon());
    }

    @Test
    public void artistPageShowsNameCoverAndLinkedBiography() {
        ActivityController<MainActivity> controller = AppHarness.build().setup();
        MainActivity activity = controller.get();
        RecyclerView artists = activity.findViewById(R.id.featured_artist_viewpager);
        row(artists, 0);
        FeaturedArtistFromTheWeb artist = ((ArtistAdapter) artists.getAdapter()).getItem(0);
        tapRow(artists, 0);
        idleFor(100);

        assertTrue(screen(activity) instanceof ArtistFragment);
        assertEquals(artist.getName(), activity.pagetitle.getText().toString());
        assertEquals(artist.getName(), text(activity, R.id.artist_page_title));
        TextView biography = activity.findViewById(R.id.artist_biography);
        assertTrue(biography.getText().length() > 0);
        // The rendered text has its tags stripped, so only a 10-character prefix is looked for in
        // the raw HTML; a biography shorter than 10 characters would make substring throw.
        assertTrue(artist.getContent().contains(biography.getText().toString().substring(0, 10)));
        URLSpan[] links = ((Spanned) biography.getText()).getSpans(0, biography.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The biography's only link must keep the address given in the HTML content.
        assertTrue(links[0].getURL().startsWith("http://www.example.com/"));
        ImageView cover = activity.findViewById(R.id.artist_page_cover);
        settle(() -> cover.getDrawable() != null);

        MainActivity turned = turnAndGoBack(controller);
        assertEquals(artist.getName(), text(turned, R.id.artist_page_title));
        clickNavigation(turned);
        assertTrue(screen(turned) instanceof HomeFragment);
    }

    @Test
    public void homeKeepsItsListsThroughAParcel() {
        MainActivity activity = launch();
        // The three lists arrive in their own answers; the state is saved once all are held.
        Bundle saved = new Bundle();
        // onSaveInstanceState is called again on each pass, because a key is only written once its
        // list has arrived.
        settle(() -> {
            screen(activity).onSaveInstanceState(saved);
            return saved.get("featuredAlbums") != null && saved.get("featuredArtists") != null && saved.get("slides") != null;
        });
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle out and creating a new one from the Parcel makes every Parcelable
        // pass through writeToParcel and its Parcel constructor, not just through a map of
        // references.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The app's class loader is needed so the restored Bundle can find the app's Parcelable
        // classes when it reads them.
        restored.setClassLoader(getClass().getClassLoader());

        ArrayList<FeaturedAlbumFromTheWeb> albums = restored.getParcelableArrayList("featuredAlbums");
        FeaturedAlbumFromTheWeb album = ((AlbumAdapter) ((RecyclerView) activity.findViewById(R.id.featured_albums_viewpager))
                .getAdapter()).getItem(0);
        // The second track is checked field by field, which tests the AlbumItem list nested inside
        // each album.
        AlbumItem track = albums.get(0).getSongsArray().get(1);
        assertEquals(album.getSongsArray().get(1).getId(), track.getId());
        assertEquals(album.getSongsArray().get(1).getFeaturedArtists(), track.getFeaturedArtists());
        assertEquals(album.getSongsArray().get(1).getLink(), track.getLink());
        assertEquals(album.getSongsArray().get(1).getPlaycount(), track.getPlaycount());
        assertEquals(album.getCoverUri(), albums.get(0).getCoverUri());

        ArrayList<FeaturedArtistFromTheWeb> artists = restored.getParcelableArrayList("featuredArtists");
        FeaturedArtistFromTheWeb artist = ((ArtistAdapter) ((RecyclerView) activity.findViewById(R.id.featured_artist_viewpager))
                .getAdapter()).getItem(0);
        assertEquals(artist.getName(), artists.get(0).getName());
        assertEquals(artist.getCoverUri(), artists.get(0).getCoverUri());
        assertEquals(artist.getContent(), artists.get(0).getContent());

        ArrayList<SlideFromTheWeb> slides = restored.getParcelableArrayList("slides");
        assertTrue(slides.get(0).getCoverUri().endsWith(".png"));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void closePlayer(MainActivity activity) {
        // Waits for playback and covers before sliding, so the toggler is pressed on a player that
        // has finished loading.
        settlePlaying(activity);
        slideUntil(activity, PanelState.EXPANDED);
        activity.findViewById(R.id.full_player_toggler).performClick();
        slideUntil(activity, PanelState.COLLAPSED);
    }

    /** Taps the toolbar's back chevron. */
    private static void clickNavigation(MainActivity activity) {
        // Clicks each ImageButton among the toolbar's children, which is how the navigation button
        // is found without a view id.
        for (int i = 0; i < activity.getToolbar().getChildCount(); i++) {
            if (activity.getToolbar().getChildAt(i) instanceof android.widget.ImageButton) {
                activity.getToolbar().getChildAt(i).performClick();
            }
        }
        // Lets the back navigation's fragment transaction run before the caller checks the screen.
        idleFor(100);
    }
}
