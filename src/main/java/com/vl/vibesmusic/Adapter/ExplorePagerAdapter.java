/*
 * Supplies the four Explore tabs to a ViewPager. The fragments are built once in the constructor
 * with localized titles and returned by fixed position. Each tab's title is read back from its
 * fragment.
 */
package com.vl.vibesmusic.Adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vl.vibesmusic.Fragment.explore.AlbumFetchFragment;
import com.vl.vibesmusic.Fragment.explore.ArtistFetchFragment;
import com.vl.vibesmusic.Fragment.explore.MusicDisplay;
import com.vl.vibesmusic.Fragment.explore.SinglesFetchFragment;
import com.vl.vibesmusic.Fragment.explore.TrendingDisplayFragment;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

public class ExplorePagerAdapter extends FragmentPagerAdapter {

    private TrendingDisplayFragment trendingMusic;
    private SinglesFetchFragment singles;
    private AlbumFetchFragment albums;
    private MusicDisplay artists;

    public ExplorePagerAdapter(FragmentManager fm, MainActivity activity){
        // With this behavior only the page in view is resumed, and the others go no further than
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        trendingMusic = new TrendingDisplayFragment(activity.getResources().getString(R.string.trending));
        singles = new SinglesFetchFragment(activity.getResources().getString(R.string.singles));
        albums = new AlbumFetchFragment(activity.getResources().getString(R.string.albums));
        artists = new ArtistFetchFragment(activity.getResources().getString(R.string.artists));
    }
    @Override
    public MusicDisplay getItem(int position) {
        // Positions 0 to 3 map to trending, singles, albums and artists, and any other position
        // yields null.
        switch (position){
            case 0:{
                return trendingMusic;
            }
            case 1:{
                return singles;
            }
            case 2:{
                return albums;
            }
            case 3:{
                return artists;
            }
            default:{
                return null;
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Depends on getCount keeping positions within 0 to 3, since any other position gives null
        // and this call would throw.
        return getItem(position).getTitle();
    }

    @Override
    public int getCount() {
        return 4;
    }
}
