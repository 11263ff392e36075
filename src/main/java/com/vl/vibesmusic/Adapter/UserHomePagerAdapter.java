/*
 * A fragment pager adapter for a user home screen with four tabs: uploads, favorites, downloads
 * and playlists. The four fragments are built once with the adapter, and getItem hands back the
 * same instance for a position each time. Tab titles are read from those fragments.
 */
package com.vl.vibesmusic.Adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vl.vibesmusic.Fragment.explore.AlbumFetchFragment;
import com.vl.vibesmusic.Fragment.explore.MusicDisplay;
import com.vl.vibesmusic.Fragment.explore.SinglesFetchFragment;
import com.vl.vibesmusic.Fragment.explore.TrendingDisplayFragment;

public class UserHomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of cases in getItem that return a page.
     */
    private static int NUM_ITEMS = 4;
    /**
     * Built together with the adapter, so each position maps to one fixed instance.
     */
    SinglesFetchFragment uploads = new SinglesFetchFragment("Uploads");
    TrendingDisplayFragment favorites = new TrendingDisplayFragment("Favorites");
    SinglesFetchFragment downloads = new SinglesFetchFragment("Downloads");
    AlbumFetchFragment playlists = new AlbumFetchFragment("Playlists");

    public UserHomePagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen is moved to the resumed state; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public MusicDisplay getItem(int position) {
        switch (position) {
            case 0:
                return uploads;
            case 1:
                return favorites;
            case 2:
                return downloads;
            case 3:
                return playlists;
            default:
                return null;
        }
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is asked of the fragment at that position, so it comes from whatever that
        // fragment returns.
        return getItem(position).getTitle();
    }
}
