/*
 * The top-level explore screen, which lays out explore pages as tabs. onCreateView clears the
 * toolbar's navigation icon, marks the third item of the main navigation as checked, and has the
 * base class inflate fragment_explore. fragmentMain sets the page title and attaches an
 * ExplorePagerAdapter, built on the child fragment manager, to the ViewPager, then ties the
 * TabLayout to it.
 */
package com.vl.vibesmusic.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.vl.vibesmusic.Adapter.ExplorePagerAdapter;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

/**
 * This fragment shows the explore pages of the application in tabs.
 */
public class ExploreFragment extends VLFragment {

    /**
     * Cast from getActivity() in onCreate; used by onCreateView and fragmentMain.
     */
    MainActivity activity;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    SimpleExoPlayer player;

    public ExploreFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which uses activity right away.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //user should not back to somewhere from this page
        activity.getToolbar().setNavigationIcon(null);

        //NOTE: SET THE CHECKED STATE WHEN CALL A FRAGMENT FRON SOMEWHERE ELSE
        activity.getMainNavigation().getMenu().getItem(2).setChecked(true);
        // The base class inflates fragment_explore; the pager is wired in fragmentMain.
        return super.onCreateView(R.layout.fragment_explore, inflater, container, savedInstanceState);

    }

    @Override
    public void fragmentMain(View view) {
        // Takes a string resource id rather than text.
        activity.setPagetitle(R.string.explore_title);
        ViewPager pager = view.findViewById(R.id.user_home_pager);
        // The child fragment manager nests the tab pages inside this fragment, so they follow its
        // lifecycle.
        ExplorePagerAdapter adapter = new ExplorePagerAdapter(getChildFragmentManager(), activity);
        pager.setAdapter(adapter);
        TabLayout tabLayout = view.findViewById(R.id.exploreTabs);
        // Builds one tab per adapter page from its page title and keeps the selected tab and the
        // visible page in step.
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean isInternetBaseFragment() {
        return true;
    }

}
